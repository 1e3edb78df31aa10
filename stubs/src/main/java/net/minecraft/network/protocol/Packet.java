// Stand-in for Minecraft's Packet: a message from server to client.
package net.minecraft.network.protocol;

/** A packet; {@code T} (the listener type) is not used by the stand-in. */
public interface Packet<T> {
}
