// Stand-in for Minecraft's ClientboundSetTitleTextPacket: sets the title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the title shown to the player. */
public record ClientboundSetTitleTextPacket(Component text) implements Packet<Object> {
    @Override
    public String toString() {
        return "[title] " + text.getString();
    }
}
