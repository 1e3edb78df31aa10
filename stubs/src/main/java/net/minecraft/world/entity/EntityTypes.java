// Stand-in for Minecraft's EntityTypes: entity type constants.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;

/** Entity type constants, looked up in the registry. */
public final class EntityTypes {
    public static final EntityType<Mob> ZOMBIE = get("zombie");
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = get("lightning_bolt");
    public static final EntityType<ItemEntity> ITEM = get("item");
    public static final EntityType<PrimedTnt> TNT = get("tnt");
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = get("falling_block");
    public static final EntityType<Player> PLAYER = get("player");

    private EntityTypes() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> get(String id) {
        return (EntityType<T>) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(id));
    }
}
