// Stand-in for Minecraft's ClickEvent: what clicking a text does.
package net.minecraft.network.chat;

/** A click action on chat text. */
public interface ClickEvent {
    /** Runs {@code command} as the clicking player. */
    record RunCommand(String command) implements ClickEvent {
    }
}
