// Stand-in for Minecraft's ServerPlayer: a player on the server, with a connection.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** A player on the server: named, with an offline-mode UUID, a connection and a game mode. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final String name;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
        // Always the offline-mode UUID; Minecraft takes the id from the player's profile.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    /** A command source for this player, with all permissions when an operator. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(this)
                ? PermissionSet.ALL_PERMISSIONS : PermissionSet.NO_PERMISSIONS);
    }

    /** Changes the game mode; false when it already was {@code type}. */
    public boolean setGameMode(GameType type) {
        if (gameMode.gameType == type) {
            return false;
        }
        gameMode.gameType = type;
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode.gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.gameType == GameType.SPECTATOR;
    }

    /**
     * Moves the player; parts named in {@code relatives} are offsets from the current values.
     * There is one level, so {@code level} is always the player's own.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean setCamera) {
        // setCamera is ignored; Minecraft's resets a spectator's camera to the player when it is
        // true.
        setPos(relatives.contains(Relative.X) ? getX() + x : x, relatives.contains(Relative.Y) ? getY() + y : y,
                relatives.contains(Relative.Z) ? getZ() + z : z);
        this.yRot = relatives.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot;
        this.xRot = relatives.contains(Relative.X_ROT) ? this.xRot + xRot : xRot;
        return true;
    }
}
