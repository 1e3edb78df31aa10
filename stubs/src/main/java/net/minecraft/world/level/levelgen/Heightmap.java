// Stand-in for Minecraft's Heightmap: kinds of "highest block" per column.
package net.minecraft.world.level.levelgen;

/** Heightmap kinds; the stand-in world counts every non-air block. */
public final class Heightmap {
    private Heightmap() {
    }

    /** Which blocks count for the height. */
    public enum Types {
        MOTION_BLOCKING
    }
}
