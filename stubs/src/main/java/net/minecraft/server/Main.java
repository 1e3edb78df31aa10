// A stand-in dedicated-server main: one operator player whose commands are read from stdin.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * A dedicated server on the world directory given (default "world"): each stdin line is the
 * operator's command, and what the operator receives is printed.
 */
public final class Main {
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), true);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        server.getPlayerList().op(player);

        // Commands must run on the server thread, between ticks: stdin is read elsewhere.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) lines.add(in.nextLine().strip());
            lines.add("stop");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        int printed = 0;
        long nextTick = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop") || line.equals("/stop")) {
                    server.stopServer();
                    print(player.connection.sent, printed);
                    return;
                }
                if (!line.isEmpty()) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                }
            }
            long deadline = nextTick += 50_000_000L;
            server.tickServer(() -> System.nanoTime() < deadline);
            printed = print(player.connection.sent, printed);
            Thread.sleep(Math.max(0, (deadline - System.nanoTime()) / 1_000_000));
        }
    }

    /** Prints packets from index {@code from} on, except progress and title timing; returns the new count. */
    private static int print(List<Packet<?>> sent, int from) {
        for (Packet<?> p : sent.subList(from, sent.size())) {
            if (p instanceof ClientboundSetTitlesAnimationPacket || p instanceof ClientboundBossEventPacket b
                    && b.op() == ClientboundBossEventPacket.Operation.UPDATE_PROGRESS) continue;
            System.out.println(p);
        }
        return sent.size();
    }
}
