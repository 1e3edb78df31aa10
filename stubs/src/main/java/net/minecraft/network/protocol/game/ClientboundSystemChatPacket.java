// Stand-in for Minecraft's ClientboundSystemChatPacket: a system chat line or action bar text.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A system message; {@code overlay} shows it above the hotbar instead of in chat. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<Object> {
    @Override
    public String toString() {
        return (overlay ? "[actionbar] " : "[chat] ") + content.getString();
    }
}
