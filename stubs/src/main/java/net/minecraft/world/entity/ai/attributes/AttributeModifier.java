// Stand-in for Minecraft's AttributeModifier: a change to an attribute, known by its id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** Adds {@code amount} to an attribute. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /** How the amount applies; only adding is used. */
    public enum Operation {
        ADD_VALUE
    }
}
