package com.alrelio;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shared test host: a dedicated stand-in server on a temporary world with one operator, players
 * that type commands, and the server's own ticks.
 */
public abstract class GameTest {
    /**
     * JUnit gives each test a fresh directory, so saved challenge state never carries over between
     * tests.
     */
    @TempDir
    protected Path world;
    protected MinecraftServer server;
    protected ServerPlayer player;

    @BeforeEach
    void startServer() {
        // true makes a dedicated server, where only operators may use /but.
        server = new MinecraftServer(world, true);
        // The first player is always an operator, so tests can type /but commands as player.
        player = join("Alex", true);
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stopServer();
        }
    }

    /** Restarts the server on the same world directory, the operator joining again. */
    protected void restart() {
        server.stopServer();
        startServer();
    }

    protected ServerPlayer join(String name, boolean op) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name);
        // Every player starts at block centre (0.5, 64, 0.5), which the position checks rely on.
        p.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(p);
        if (op) {
            server.getPlayerList().op(p);
        }
        return p;
    }

    /** Runs a command typed by the player. */
    protected void run(ServerPlayer p, String command) {
        server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    protected void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The supplier always reports time left, so every tick runs in full.
            server.tickServer(() -> true);
        }
    }

    /** Every line the player received so far, in order. */
    protected static List<String> received(ServerPlayer p) {
        // Each packet prints as a tagged line such as "[chat] ...", which the assertions match.
        return p.connection.sent.stream().map(Object::toString).toList();
    }

    /** True when some line received by the player contains the text. */
    protected static boolean saw(ServerPlayer p, String text) {
        return received(p).stream().anyMatch(l -> l.contains(text));
    }

    /** The lines the player received that contain the text. */
    protected static List<String> lines(ServerPlayer p, String text) {
        return received(p).stream().filter(l -> l.contains(text)).toList();
    }

    protected <T extends Entity> List<T> near(Class<T> type, Entity e, double radius) {
        // The box grows by the radius on every side, so distance counts from the box edge, not the
        // centre.
        return server.overworld().getEntitiesOfClass(type, e.getBoundingBox().inflate(radius));
    }
}
