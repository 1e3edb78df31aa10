// Stand-in for Minecraft's PrimedTnt: lit TNT.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Lit TNT: its fuse counts down each tick and at 0 it explodes (4 damage to the living within 4 blocks). */
public class PrimedTnt extends Entity {
    private final LivingEntity owner;
    private int fuse = 80;

    /** {@code owner}, who lit it, may be null. */
    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityTypes.TNT, level);
        setPos(x, y, z);
        this.owner = owner;
    }

    public int getFuse() {
        return fuse;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void tick() {
        if (--fuse > 0) {
            return;
        }
        discard();
        // No blocks break and damage is flat, unlike Minecraft's distance-scaled explosion.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4))) {
            e.hurtServer((ServerLevel) level, level.damageSources().explosion(owner), 4);
        }
    }
}
