// Stand-in for Minecraft's ClientboundSetActionBarTextPacket: sets the action bar text.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the action bar text shown to the player. */
public record ClientboundSetActionBarTextPacket(Component text) implements Packet<Object> {
    @Override
    public String toString() {
        return "[actionbar] " + text.getString();
    }
}
