// Stand-in for Minecraft's Level: a world of blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A flat world: bedrock at y = -64, stone up to y = 63, air from y = 64 up (surface height 64);
 * changed blocks are kept in a map. Entities are kept by UUID in the order they were added.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.withDefaultNamespace("the_nether"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = changed.get(pos);
        if (s != null) {
            return s;
        }
        int y = pos.getY();
        // Fixed flat terrain; no generation or chunk loading.
        return (y == MIN_Y ? Blocks.BEDROCK : y > MIN_Y && y < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Places {@code state}; true when the block changed. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // No height check or neighbour updates; Minecraft returns false outside the build height.
        return getBlockState(pos) != state && changed.put(pos, state) != state;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** One above the highest non-air block of the column (the lowest y when it is all air). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Scans the column each call rather than reading a stored heightmap; every type counts
        // non-air.
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    /** Loads a chunk: nothing to do, the flat world is always there. */
    public void getChunk(int chunkX, int chunkZ) {
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Adds an entity; false when it is already in the level. */
    public boolean addFreshEntity(Entity entity) {
        return entities.putIfAbsent(entity.getUUID(), entity) == null;
    }

    /** Live entities of class {@code type} whose box meets {@code box} and that pass {@code filter}. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** Plays a sound: silent, there is no audio. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }
}
