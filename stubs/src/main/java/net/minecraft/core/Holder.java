// Stand-in for Minecraft's Holder: a registry entry wrapped for APIs that take holders.
package net.minecraft.core;

/** Wraps a registered value; two holders of the same value are equal. */
public record Holder<T>(T value) {
}
