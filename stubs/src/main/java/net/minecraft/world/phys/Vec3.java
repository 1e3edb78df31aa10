// Stand-in for Minecraft's Vec3: a vector such as an entity's motion.
package net.minecraft.world.phys;

/** A 3D vector. */
public record Vec3(double x, double y, double z) {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
}
