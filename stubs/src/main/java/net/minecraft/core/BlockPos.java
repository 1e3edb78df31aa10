// Stand-in for Minecraft's BlockPos: the integer position of a block.
package net.minecraft.core;

/** A block position; equal positions are equal keys. */
public record BlockPos(int x, int y, int z) {
    /** The block that contains the point (floor of each coordinate). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int n) {
        return new BlockPos(x, y + n, z);
    }
}
