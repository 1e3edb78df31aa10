// Stand-in for Minecraft's Player: a living entity played by a person.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player: inventory, XP level, game mode and attacking. */
public abstract class Player extends LivingEntity {
    public int experienceLevel;
    private final Inventory inventory = new Inventory();

    protected Player(Level level) {
        super(EntityTypes.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Adds (or, when negative, takes) XP levels; never below 0. */
    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    /** Hits {@code target} with a bare hand: 1 damage from this player, if it is living. */
    public void attack(Entity target) {
        if (target instanceof LivingEntity living) {
            // Fixed 1 damage, unlike Minecraft, which applies weapon, crits and enchantments.
            living.hurtServer((ServerLevel) level, level.damageSources().playerAttack(this), 1);
        }
    }
}
