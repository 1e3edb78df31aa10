// Stand-in for Minecraft's BossEvent: a boss bar's name, colour, style and progress.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/** A boss bar's state. */
public abstract class BossEvent {
    protected final UUID id;
    protected Component name;
    protected BossBarColor color;
    protected final BossBarOverlay overlay;
    protected float progress = 1f;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public void setColor(BossBarColor color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** Bar colours. */
    public enum BossBarColor { RED, YELLOW, PURPLE }

    /** Bar styles: one continuous bar. */
    public enum BossBarOverlay { PROGRESS }
}
