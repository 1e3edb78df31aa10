// Stand-in for Minecraft's ClientboundBossEventPacket: shows, renames, fills or hides a boss bar.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** One change to the boss bar {@code id}, carrying its name and progress at that time. */
public record ClientboundBossEventPacket(Operation op, UUID id, Component name, float progress)
        implements Packet<Object> {
    /** The kind of change. */
    public enum Operation { ADD, REMOVE, UPDATE_NAME, UPDATE_PROGRESS }

    @Override
    public String toString() {
        return switch (op) {
            case ADD -> "[bossbar add] " + name.getString();
            case REMOVE -> "[bossbar remove]";
            case UPDATE_NAME -> "[bossbar name] " + name.getString();
            case UPDATE_PROGRESS -> "[bossbar progress] " + progress;
        };
    }
}
