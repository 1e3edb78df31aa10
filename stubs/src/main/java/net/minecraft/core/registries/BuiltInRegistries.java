// Stand-in for Minecraft's BuiltInRegistries: items, entity types, effects and blocks.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The game's registries. Items, entity types and effects are the vanilla ids listed in
 * {@code registry-data.txt} (taken from the npm package minecraft-data); blocks are the few in
 * {@link Blocks}.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // Lines: "i <item> [max stack]", "e <entity type> <MobCategory>", "f <effect> [instant]".
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BuiltInRegistries.class.getResourceAsStream("/registry-data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] p = line.split(" ");
                switch (p[0]) {
                    case "i" -> ITEM.register(p[1], new Item(name(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 64));
                    case "e" -> ENTITY_TYPE.register(p[1], new EntityType<>(p[1], name(p[1]), MobCategory.valueOf(p[2])));
                    case "f" -> MOB_EFFECT.register(p[1], new MobEffect(name(p[1]), p.length > 2));
                    default -> { } // comment line
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only these blocks exist; an unknown id gives null here, where Minecraft's block registry
        // gives air.
        BLOCK.register("air", Blocks.AIR);
        BLOCK.register("stone", Blocks.STONE);
        BLOCK.register("bedrock", Blocks.BEDROCK);
        BLOCK.register("magma_block", Blocks.MAGMA_BLOCK);
        BLOCK.register("lava", Blocks.LAVA);
        BLOCK.register("anvil", Blocks.ANVIL);
        BLOCK.register("chest", Blocks.CHEST);
    }

    private BuiltInRegistries() {
    }

    /** English display name from an id: "diamond_sword" gives "Diamond Sword". */
    private static String name(String id) {
        // Names can differ from the game's: "tnt" gives "Tnt".
        StringBuilder sb = new StringBuilder();
        for (String word : id.split("_")) {
            sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
