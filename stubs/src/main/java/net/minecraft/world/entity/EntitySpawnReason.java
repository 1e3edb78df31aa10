// Stand-in for Minecraft's EntitySpawnReason: why an entity is created.
package net.minecraft.world.entity;

/** Why an entity is created. */
public enum EntitySpawnReason {
    MOB_SUMMONED, TRIGGERED
}
