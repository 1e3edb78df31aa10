// Stand-in for Minecraft's BlockEntity: the extra data of a block such as a chest.
package net.minecraft.world.level.block.entity;

/** A block's extra data; only named in Block.getDrops (no block entity is kept here). */
public class BlockEntity {
}
