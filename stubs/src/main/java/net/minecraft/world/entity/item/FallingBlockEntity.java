// Stand-in for Minecraft's FallingBlockEntity: a block falling as an entity, such as an anvil.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A falling block: it falls faster each tick (0.04 blocks/tick per tick); on landing it becomes
 * its block again and, if set to, hurts the living entities there by its fall distance.
 */
public class FallingBlockEntity extends Entity {
    private final BlockState state;
    private double fallDistance;
    private float damagePerBlock;
    private int maxDamage;

    public FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        super(EntityTypes.FALLING_BLOCK, level);
        setPos(x, y, z);
        this.state = state;
    }

    /** Turns the block at {@code pos} into a falling entity of {@code state} and adds it to the level. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        level.addFreshEntity(e);
        return e;
    }

    public BlockState getBlockState() {
        return state;
    }

    /** Landing hurts by {@code perBlock} per block fallen, at most {@code max}. */
    public void setHurtsEntities(float perBlock, int max) {
        damagePerBlock = perBlock;
        maxDamage = max;
    }

    @Override
    public void tick() {
        // No air drag here; the game also scales motion by 0.98 each tick.
        double dy = getDeltaMovement().y() - 0.04;
        BlockPos below = BlockPos.containing(getX(), getY() + dy, getZ());
        if (level.getBlockState(below).isAir()) {
            setDeltaMovement(0, dy, 0);
            setPos(getX(), getY() + dy, getZ());
            fallDistance -= dy;
            return;
        }
        discard();
        setPos(getX(), below.getY() + 1, getZ());
        float damage = Math.min((float) Math.ceil(fallDistance - 1) * damagePerBlock, maxDamage);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
            e.hurtServer((ServerLevel) level, level.damageSources().fallingBlock(this), damage);
        }
        // Always placed here; the game may drop it as an item instead.
        level.setBlockAndUpdate(below.above(), state);
    }
}
