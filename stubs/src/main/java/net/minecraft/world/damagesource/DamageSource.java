// Stand-in for Minecraft's DamageSource: what caused some damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A kind of damage and the entity responsible for it (null when none). */
public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    /** The entity responsible, e.g. the attacking player; null for environmental damage. */
    public Entity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
