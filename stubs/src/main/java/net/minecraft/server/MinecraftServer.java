// Stand-in for Minecraft's MinecraftServer: one world directory, one overworld, players, commands.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/** A game server; its owner calls {@link #tickServer} 20 times a second. */
public class MinecraftServer {
    private final Path worldDir;
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands;

    /** {@code dedicated}: a multiplayer server (true) rather than a singleplayer one. */
    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir;
        this.dedicated = dedicated;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Mods initialise before the commands are built, as under the real loader.
        StandInLoader.runMainEntrypoints();
        overworld = new ServerLevel(this, 0L);
        commands = new Commands();
    }

    /** One game tick (mods' tick hooks run at its end). */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        overworld.tick();
    }

    /** Shuts down; mods save their state here (hooked at its start). The flat world keeps nothing. */
    public void stopServer() {
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }
}
