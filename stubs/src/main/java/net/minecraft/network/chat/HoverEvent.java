// Stand-in for Minecraft's HoverEvent: what hovering a text shows.
package net.minecraft.network.chat;

/** A hover tooltip on chat text. */
public interface HoverEvent {
    /** Shows {@code value} as the tooltip. */
    record ShowText(Component value) implements HoverEvent {
    }
}
