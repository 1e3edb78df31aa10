// Stand-in for Minecraft's LevelResource: a place inside the world directory.
package net.minecraft.world.level.storage;

/** A path relative to the world directory. */
public record LevelResource(String id) {
    /** The world directory itself. */
    public static final LevelResource ROOT = new LevelResource(".");
}
