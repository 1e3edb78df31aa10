// Stand-in for Minecraft's EntityType: a kind of entity, and how to make one.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** An entity kind from the registry data file, with its spawn category. */
public final class EntityType<T extends Entity> {
    private final String id;
    private final String name;
    private final MobCategory category;

    public EntityType(String id, String name, MobCategory category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }

    public MobCategory getCategory() {
        return category;
    }

    /** Players join; they cannot be summoned. */
    public boolean canSummon() {
        // Only players are unsummonable here; the game also marks other types as unsummonable.
        return !id.equals("player");
    }

    public boolean isEnabled(FeatureFlagSet enabled) {
        // Checks only vanilla flags here; the game checks this type's own required features.
        return FeatureFlagSet.VANILLA.isSubsetOf(enabled);
    }

    public Component getDescription() {
        return Component.literal(name);
    }

    /** A new entity of this type (not yet in the level), or null when it cannot be summoned. */
    @SuppressWarnings("unchecked")
    public T create(Level level, EntitySpawnReason reason) {
        if (!canSummon()) {
            return null;
        }
        Entity e = switch (id) {
            case "item" -> new ItemEntity(level, 0, 0, 0, ItemStack.EMPTY);
            case "tnt" -> new PrimedTnt(level, 0, 0, 0, null);
            case "falling_block" -> new FallingBlockEntity(level, 0, 0, 0, Blocks.STONE.defaultBlockState());
            case "lightning_bolt" -> new LightningBolt(level);
            default -> category == MobCategory.MISC ? new Entity(this, level) : new Mob(this, level);
        };
        return (T) e;
    }

    /** Creates an entity at the bottom centre of {@code pos} and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T e = create(level, reason);
        if (e != null) {
            e.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(e);
        }
        return e;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
