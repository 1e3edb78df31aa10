// Stand-in for Minecraft's ResourceKey: the typed id of a registry entry such as a dimension.
package net.minecraft.resources;

/** The id of an entry of type {@code T}; equal ids are equal keys. */
public record ResourceKey<T>(Identifier location) {
}
