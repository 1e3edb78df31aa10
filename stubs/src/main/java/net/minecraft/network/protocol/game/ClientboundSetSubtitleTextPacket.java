// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: sets the subtitle.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the subtitle shown to the player. */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {
    @Override
    public String toString() {
        return "[subtitle] " + text.getString();
    }
}
