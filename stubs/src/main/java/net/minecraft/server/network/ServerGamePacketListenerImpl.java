// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, recorded.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: there is no client, so every packet sent is kept, in order. */
public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
    }

    public void send(Packet<?> packet) {
        // Records only here; the game sends the packet over the network.
        sent.add(packet);
    }
}
