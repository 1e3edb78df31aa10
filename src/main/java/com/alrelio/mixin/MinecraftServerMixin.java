package com.alrelio.mixin;

import com.alrelio.core.Hooks;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

    /**
     * Once per server tick, so the tests' tick(n) drives the hook exactly n times.
     */
    @Inject(method = "tickServer", at = @At("TAIL"))
    private void alrelio$tick(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        // At TAIL so challenges see the world after this tick's entities have moved.
        Hooks.serverTick((MinecraftServer) (Object) this);
    }

    /**
     * Runs on every stop, including the test host's stopServer calls.
     */
    @Inject(method = "stopServer", at = @At("HEAD"))
    private void alrelio$stop(CallbackInfo ci) {
        // At HEAD so the state is saved while players and the world still exist.
        Hooks.serverStopping((MinecraftServer) (Object) this);
    }
}
