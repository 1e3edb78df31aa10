// Stand-in for Minecraft's Item: a kind of item with its name and max stack size.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;

/** An item kind, as listed in the registry data file. */
public class Item {
    final String name;
    final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    /** True when the world's features include the ones this item needs. */
    public boolean isEnabled(FeatureFlagSet enabled) {
        // Ignores the item's own features; every item needs only vanilla.
        return FeatureFlagSet.VANILLA.isSubsetOf(enabled);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
