// Stand-in for Minecraft's WorldBorder: the square edge of the world.
package net.minecraft.world.level.border;

/** The world border: a square of {@code size} blocks around a centre. */
public class WorldBorder {
    private double size = 59_999_968;
    private double centerX;
    private double centerZ;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }
}
