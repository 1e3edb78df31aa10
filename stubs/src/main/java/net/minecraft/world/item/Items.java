// Stand-in for Minecraft's Items: item constants.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Item constants, looked up in the registry. */
public final class Items {
    /**
     * Only air is defined here.
     */
    public static final Item AIR = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("air"));

    private Items() {
    }
}
