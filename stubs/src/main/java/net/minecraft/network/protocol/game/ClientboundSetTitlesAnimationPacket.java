// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: title fade and stay times.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Title timing in ticks. */
public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
    @Override
    public String toString() {
        return "[title times] " + fadeIn + "/" + stay + "/" + fadeOut;
    }
}
