// Stand-in for Minecraft's Mob: a living creature or monster.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob of any non-MISC entity type. */
public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
