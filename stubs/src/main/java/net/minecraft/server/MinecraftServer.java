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
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.LevelResource;

/** A game server; its owner calls {@link #tickServer} 20 times a second. */
public class MinecraftServer {
    /** Where the world keeps its border between runs, as "size centerX centerZ". */
    private static final String BORDER_FILE = "border.txt";
    private final Path worldDir;
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands;

    /** {@code dedicated}: a multiplayer server (true) rather than a singleplayer one. */
    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir;
        this.dedicated = dedicated;
        // Mods initialise before the commands are built, as under the real loader.
        StandInLoader.runMainEntrypoints();
        overworld = new ServerLevel(this, 0L);
        commands = new Commands();
        try {
            Files.createDirectories(worldDir);
            Path saved = worldDir.resolve(BORDER_FILE);
            if (Files.exists(saved)) {
                String[] b = Files.readString(saved).split(" ");
                overworld.getWorldBorder().setCenter(Double.parseDouble(b[1]), Double.parseDouble(b[2]));
                overworld.getWorldBorder().setSize(Double.parseDouble(b[0]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One game tick (mods' tick hooks run at its end). */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is ignored; Minecraft's server uses it to bound extra work within the tick.
        overworld.tick();
    }

    /** Shuts down; mods save their state here (hooked at its start), then the world keeps its border. */
    public void stopServer() {
        WorldBorder b = overworld.getWorldBorder();
        try {
            Files.writeString(worldDir.resolve(BORDER_FILE), b.getSize() + " " + b.getCenterX() + " " + b.getCenterZ());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
