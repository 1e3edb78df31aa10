// Stand-in for Minecraft's Permission: one named right a command source may hold.
package net.minecraft.server.permissions;

/** A named permission. */
public record Permission(String id) {
}
