// Stand-in for Minecraft's LightningBolt: a lightning strike.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** A lightning strike: on its first tick it hurts the living entities within 3 blocks, then it is gone. */
public class LightningBolt extends Entity {
    public LightningBolt(Level level) {
        super(EntityTypes.LIGHTNING_BOLT, level);
    }

    @Override
    public void tick() {
        ServerLevel server = (ServerLevel) level;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3))) {
            e.hurtServer(server, level.damageSources().lightningBolt(), 5);
        }
        // Gone after one tick here; the game's bolt lasts several ticks.
        discard();
    }
}
