package com.alrelio.mixin;

import com.alrelio.core.Hooks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {

    /**
     * Not cancellable, so the normal pickup always goes ahead after the hook.
     */
    @Inject(method = "playerTouch", at = @At("HEAD"))
    private void alrelio$touch(Player player, CallbackInfo ci) {
        // At HEAD so the hook sees the item before it is picked up; client players are skipped.
        if (player instanceof ServerPlayer serverPlayer) {
            // The cast through Object is needed because the mixin class is not an ItemEntity at
            // compile time.
            Hooks.itemTouch((ItemEntity) (Object) this, serverPlayer);
        }
    }
}
