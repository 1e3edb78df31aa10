/*
 * Reports each block a player breaks to Hooks, along with the state the block had before removal.
 * The HEAD injection stores that state in a per-instance field, and the RETURN injection reads and
 * clears it. The two must therefore run as a pair around each destroyBlock call.
 */
package com.alrelio.mixin;

import com.alrelio.core.Hooks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    @Shadow @Final protected ServerPlayer player;

    // State of the block captured before it is destroyed, since it is gone afterwards
    @Unique private BlockState alrelio$brokenState;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void alrelio$before(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        alrelio$brokenState = player.level().getBlockState(pos);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void alrelio$after(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        BlockState state = alrelio$brokenState;
        // Cleared before the check so that a stored state never carries over to a later call.
        alrelio$brokenState = null;
        // Only a destroyBlock call that returned true counts as a broken block.
        if (cir.getReturnValueZ() && state != null) {
            Hooks.blockBroken(player, pos, state);
        }
    }
}
