// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to a set of players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket.Operation;
import net.minecraft.world.BossEvent;

/** A boss bar that tells its players about every change. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) send(player, Operation.ADD);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) send(player, Operation.REMOVE);
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : new ArrayList<>(players)) removePlayer(p);
    }

    @Override
    public void setName(Component name) {
        if (name.equals(this.name)) return;
        super.setName(name);
        for (ServerPlayer p : players) send(p, Operation.UPDATE_NAME);
    }

    @Override
    public void setProgress(float progress) {
        if (progress == this.progress) return;
        super.setProgress(progress);
        for (ServerPlayer p : players) send(p, Operation.UPDATE_PROGRESS);
    }

    /**
     * Sends even while hidden, since this stub has no visibility flag, unlike Minecraft, whose
     * boss bar sends nothing while hidden; the packet carries only id, name and progress.
     */
    private void send(ServerPlayer player, Operation op) {
        player.connection.send(new ClientboundBossEventPacket(op, id, name, progress));
    }
}
