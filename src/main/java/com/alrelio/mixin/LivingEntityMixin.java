/*
 * Forwards damage, jumps and deaths of living entities to Hooks, each from its own injection point
 * in the entity's methods. The shadowed dead flag lets the death hook skip entities that are
 * already dead.
 */
package com.alrelio.mixin;

import com.alrelio.core.Hooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Shadow protected boolean dead;

    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void alrelio$hurt(ServerLevel level, DamageSource source, float amount,
                                CallbackInfoReturnable<Boolean> cir) {
        // hurtServer returns false when the damage was not applied, so only successful hits reach
        // Hooks.
        if (cir.getReturnValueZ()) {
            Hooks.livingHurt((LivingEntity) (Object) this, source, amount);
        }
    }

    @Inject(method = "jumpFromGround", at = @At("TAIL"))
    private void alrelio$jump(CallbackInfo ci) {
        // Runs after the jump; any entity that is not a server-side player is ignored.
        if ((Object) this instanceof ServerPlayer player) {
            Hooks.playerJump(player);
        }
    }

    /**
     * Injected at HEAD so that dead still holds its value from before this call.
     */
    @Inject(method = "die", at = @At("HEAD"))
    private void alrelio$die(DamageSource source, CallbackInfo ci) {
        // Only report the first death, not repeated calls on an already dead entity
        if (!dead) {
            Hooks.livingDeath((LivingEntity) (Object) this, source);
        }
    }
}
