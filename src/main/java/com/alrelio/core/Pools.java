/*
 * Builds filtered lists of items, mob types and timed effects once per overworld, then picks from
 * them with a Random supplied by the caller or by hashing the world seed. The constructor walks
 * the item, entity type and effect registries. It drops banned ids, content the world's feature
 * flags leave disabled, non-mob entities and instant effects. Every pick method indexes into these
 * lists, so the results depend on list order, which follows registry iteration order.
 */
package com.alrelio.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/** Discovers, caches and deterministically samples vanilla content pools. */
public final class Pools {
    /** Items that must never be handed out as "random". */
    private static final Set<String> BANNED_ITEMS = Set.of(
            "minecraft:air",
            "minecraft:command_block", "minecraft:chain_command_block", "minecraft:repeating_command_block",
            "minecraft:command_block_minecart", "minecraft:structure_block", "minecraft:structure_void",
            "minecraft:jigsaw", "minecraft:barrier", "minecraft:light", "minecraft:debug_stick",
            "minecraft:knowledge_book", "minecraft:test_block", "minecraft:test_instance_block");

    /** Entity types that must never be summoned or spawned randomly. */
    private static final Set<String> BANNED_MOBS = Set.of(
            "minecraft:ender_dragon", "minecraft:wither", "minecraft:warden",
            "minecraft:elder_guardian", "minecraft:giant", "minecraft:illusioner",
            "minecraft:zombie_horse", "minecraft:skeleton_horse",
            "minecraft:player", "minecraft:creaking", "minecraft:creaking_transient");

    /**
     * Public and mutable; the random pickers and itemForBlock index into these lists by position.
     */
    public final List<Item> items = new ArrayList<>();
    public final List<EntityType<?>> mobs = new ArrayList<>();
    /**
     * Holds only the mobs whose category is MONSTER, so it is a subset of mobs.
     */
    public final List<EntityType<?>> hostileMobs = new ArrayList<>();
    public final List<Compat.Effect> effects = new ArrayList<>();

    /**
     * The world seed, the only input to the two hash methods besides the block id or the chunk
     * coordinates.
     */
    private final long seed;

    public Pools(ServerLevel overworld) {
        FeatureFlagSet features = overworld.enabledFeatures();
        this.seed = overworld.getSeed();

        for (Item item : BuiltInRegistries.ITEM) {
            String id = String.valueOf(BuiltInRegistries.ITEM.getKey(item));
            // Only items enabled by the world's feature flags.
            if (item != Items.AIR && !BANNED_ITEMS.contains(id) && item.isEnabled(features)) {
                items.add(item);
            }
        }

        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            String id = Compat.entityId(type);
            if (BANNED_MOBS.contains(id) || !type.canSummon() || !type.isEnabled(features)) {
                continue;
            }
            // Exclude non-mob entities (boats, minecarts, projectiles, paintings...).
            MobCategory category = type.getCategory();
            if (category == MobCategory.MISC) {
                continue;
            }
            mobs.add(type);
            if (category == MobCategory.MONSTER) {
                hostileMobs.add(type);
            }
        }

        for (Compat.Effect effect : Compat.allEffects()) {
            // Instant effects (health, harming, saturation...) apply once and
            // cannot be used as timed effects.
            if (!effect.instant()) {
                effects.add(effect);
            }
        }
    }

    public ItemStack randomItem(Random random) {
        // Picks uniformly. The list must not be empty, because Random.nextInt throws on a bound of
        // zero. Each call returns a new stack of count one.
        return new ItemStack(items.get(random.nextInt(items.size())));
    }

    public EntityType<?> randomMob(Random random) {
        return mobs.get(random.nextInt(mobs.size()));
    }

    public Compat.Effect randomEffect(Random random) {
        return effects.get(random.nextInt(effects.size()));
    }

    /**
     * Deterministic block -> item mapping: the same block and world seed always
     * give the same item.
     */
    public Item itemForBlock(Block block) {
        // Combines the seed with the hash of the block id string, then spreads the bits with
        // shift-xor and multiply steps so that similar inputs land on unrelated indices.
        long h = seed * 31 + String.valueOf(BuiltInRegistries.BLOCK.getKey(block)).hashCode();
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        // floorMod keeps the index in range even when h is negative: with h = -7 and 5 items it
        // gives 3, where % would give -2.
        return items.get(Math.floorMod(h, items.size()));
    }

    /** Deterministic per-chunk hash derived from the world seed. */
    public long chunkHash(int cx, int cz) {
        // Each int coordinate is widened to long before the multiply, so large chunk coordinates
        // do not wrap at int range. For chunk 0,0 the result reduces to mixing the seed alone.
        long h = seed ^ (cx * 341873128712L) ^ (cz * 132897987541L);
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h;
    }
}
