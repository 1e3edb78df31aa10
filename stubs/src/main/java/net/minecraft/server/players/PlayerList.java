// Stand-in for Minecraft's PlayerList: the players online and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;

/** Online players in join order, and which of them are operators. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** A player joins: listed, and added to their level. */
    public void placeNewPlayer(ServerPlayer player) {
        // Lists and adds only; the game also loads saved data and sends join packets.
        players.add(player);
        player.level().addFreshEntity(player);
    }

    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public boolean isOp(ServerPlayer player) {
        return ops.contains(player.getUUID());
    }

    /** Sends {@code message} to every player, in chat or (overlay) in the action bar. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.connection.send(new ClientboundSystemChatPacket(message, overlay));
    }
}
