// Stand-in for Minecraft's FluidState: the fluid inside a block, if any.
package net.minecraft.world.level.material;

/** The fluid in a block; {@code isEmpty} when the block holds no fluid. */
public record FluidState(boolean isEmpty) {
}
