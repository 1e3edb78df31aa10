// Stand-in for Minecraft's Block: a kind of block with its hardness, shape and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block kind. Blocks have no properties here, so each has exactly one state. */
public class Block {
    private final BlockState state;

    /** Destroy speed (below 0: unbreakable), full cube or not, a fluid, holds a block entity. */
    Block(float destroySpeed, boolean fullBlock, boolean fluid, boolean blockEntity) {
        state = new BlockState(this, destroySpeed, fullBlock, fluid, blockEntity);
    }

    public BlockState defaultBlockState() {
        return state;
    }

    /**
     * What breaking {@code state} drops: one item with the block's id when such an item exists.
     * {@code blockEntity} and {@code entity} may be null; the list is mutable.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
                                           BlockEntity blockEntity, Entity entity, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        // Drops follow the block id, not loot tables; tool and entity are ignored.
        Item item = BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        if (item != null && item != Items.AIR) {
            drops.add(new ItemStack(item));
        }
        return drops;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
