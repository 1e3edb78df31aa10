// Stand-in for Minecraft's Relative: teleport coordinates taken relative to the current ones.
package net.minecraft.world.entity;

/** Teleport parts that are offsets from the current position or rotation. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
