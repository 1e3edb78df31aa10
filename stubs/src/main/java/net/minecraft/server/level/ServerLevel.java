// Stand-in for Minecraft's ServerLevel: the server's world, ticked with the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;

/** The overworld of a server: a flat {@link Level} with a seed that ticks its entities. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;

    public ServerLevel(MinecraftServer server, long seed) {
        super(OVERWORLD);
        this.server = server;
        this.seed = seed;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    /** The world's features: plain vanilla. */
    public FeatureFlagSet enabledFeatures() {
        // Always vanilla; Minecraft returns the world's enabled flags, which may add experimental
        // features.
        return FeatureFlagSet.VANILLA;
    }

    /** The players in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) {
                out.add(p);
            }
        }
        return out;
    }

    /** Ticks every entity (including ones added meanwhile only from the next tick), then drops removed ones. */
    public void tick() {
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved()) {
                e.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }
}
