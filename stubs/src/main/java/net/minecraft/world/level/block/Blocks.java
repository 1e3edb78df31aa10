// Stand-in for Minecraft's Blocks: the blocks the flat world and the challenges use.
package net.minecraft.world.level.block;

/** Block constants; BuiltInRegistries registers them under their vanilla ids. */
public final class Blocks {
    public static final Block AIR = new Block(0, false, false, false);
    public static final Block STONE = new Block(1.5F, true, false, false);
    public static final Block BEDROCK = new Block(-1, true, false, false);
    public static final Block MAGMA_BLOCK = new Block(0.5F, true, false, false);
    public static final Block LAVA = new Block(100, false, true, false);
    public static final Block ANVIL = new Block(5, false, false, false);
    public static final Block CHEST = new Block(2.5F, false, false, true);

    private Blocks() {
    }
}
