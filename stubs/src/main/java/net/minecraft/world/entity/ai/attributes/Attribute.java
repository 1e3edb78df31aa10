// Stand-in for Minecraft's Attribute: a number an entity has, such as max health.
package net.minecraft.world.entity.ai.attributes;

/** An attribute and its base value. */
public record Attribute(double defaultValue) {
}
