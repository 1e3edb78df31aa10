// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources the game deals. */
public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic", null);
    }

    /** The lethal damage of {@code kill}. */
    public DamageSource genericKill() {
        return new DamageSource("genericKill", null);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    /** An explosion caused by {@code causer} (may be null). */
    public DamageSource explosion(Entity causer) {
        return new DamageSource("explosion", causer);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightningBolt", null);
    }

    public DamageSource fallingBlock(Entity block) {
        return new DamageSource("fallingBlock", block);
    }
}
