/*
 * Lets the mod rewrite what a broken block drops. It injects at the end of Block's static getDrops
 * and passes the finished vanilla list, with the state, level, position and breaking entity, to
 * Hooks.modifyBlockDrops. A non-null result becomes the method's return value.
 */
package com.alrelio.mixin;

import com.alrelio.core.Hooks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The handler below is static because Mixin requires a static handler when the target method, here
 * getDrops, is static.
 */
@Mixin(Block.class)
public abstract class BlockMixin {

    /**
     * Runs at RETURN so the hook rewrites the finished vanilla drop list.
     */
    @Inject(method = "getDrops(Lnet/minecraft/world/level/block/state/BlockState;"
            + "Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/level/block/entity/BlockEntity;"
            + "Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;",
            at = @At("RETURN"), cancellable = true)
    private static void alrelio$drops(BlockState state, ServerLevel level, BlockPos pos,
                                      BlockEntity blockEntity, Entity entity, ItemStack tool,
                                      CallbackInfoReturnable<List<ItemStack>> cir) {
        // The block entity and the tool are not passed on. The hook gets the list vanilla already
        // built, read from the callback.
        List<ItemStack> drops = Hooks.modifyBlockDrops(state, level, pos, entity, cir.getReturnValue());
        // Null means no challenge changed the drops, so the vanilla list stays.
        if (drops != null) {
            // Only cancellable = true lets setReturnValue work here, so getDrops' callers receive
            // the hook's list in place of the vanilla one.
            cir.setReturnValue(drops);
        }
    }
}
