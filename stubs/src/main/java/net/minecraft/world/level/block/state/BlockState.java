// Stand-in for Minecraft's BlockState: a block as placed in the world, with its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

/** The one state of a block (no block has properties here). */
public final class BlockState {
    private final Block block;
    private final float destroySpeed;
    private final boolean fullBlock;
    private final FluidState fluid;
    private final boolean blockEntity;

    public BlockState(Block block, float destroySpeed, boolean fullBlock, boolean fluid, boolean blockEntity) {
        this.block = block;
        this.destroySpeed = destroySpeed;
        this.fullBlock = fullBlock;
        this.fluid = new FluidState(!fluid);
        this.blockEntity = blockEntity;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    public boolean hasBlockEntity() {
        return blockEntity;
    }

    /** Hardness; below 0 means unbreakable. */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return destroySpeed;
    }

    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) {
        // This stub ignores level and pos and returns a fixed flag, unlike Minecraft, which works
        // this out from the block's collision shape at that position.
        return fullBlock;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
