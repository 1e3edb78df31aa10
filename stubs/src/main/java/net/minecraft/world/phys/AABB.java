// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

/** A box from (minX, minY, minZ) to (maxX, maxY, maxZ). */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    /** The box grown by {@code d} on every side. */
    public AABB inflate(double d) {
        return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}
