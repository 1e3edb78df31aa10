/*
 * Adapts the vanilla server API to the small set of calls the mod needs, so the rest of the code
 * works with plain helpers. Most methods forward a single call and fill in fixed arguments, such
 * as the spawn reason, the server level taken from the entity, or empty relative-teleport flags.
 * Effect wraps a registry holder for a status effect, and allEffects builds one wrapper per
 * registered effect. setOneHeart adds or removes a max-health modifier under a fixed id. Several
 * helpers cast the entity's level to ServerLevel, so they must only be called on the server side.
 */
package com.alrelio.core;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

/** Thin wrappers around the vanilla API calls the mod uses. */
public final class Compat {
    private Compat() {
    }

    /** Holder-agnostic view of a status effect. */
    public static final class Effect {
        /**
         * MobEffectInstance needs the holder form, so it is built once from the registry and the
         * wrapper can be created from a bare MobEffect.
         */
        private final Holder<MobEffect> effect;

        Effect(MobEffect effect) {
            this.effect = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
        }

        public MobEffect value() {
            return effect.value();
        }

        /**
         * Ambient is always false here, and particles controls visibility. Duration is in ticks,
         * so 200 gives ten seconds at 20 ticks per second. Amplifier 0 means level I.
         */
        public MobEffectInstance instance(int durationTicks, int amplifier, boolean particles) {
            return new MobEffectInstance(effect, durationTicks, amplifier, false, particles);
        }

        public Component name() {
            return value().getDisplayName();
        }

        public boolean instant() {
            return value().isInstantaneous();
        }

        /**
         * String.valueOf turns a missing registry key into the text "null" instead of throwing.
         */
        public String id() {
            return String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(value()));
        }
    }

    /**
     * Builds one wrapper per registered effect, in registry iteration order, with instant effects
     * included, so callers must filter them.
     */
    public static List<Effect> allEffects() {
        List<Effect> out = new ArrayList<>();
        for (MobEffect e : BuiltInRegistries.MOB_EFFECT) {
            out.add(new Effect(e));
        }
        return out;
    }

    public static Entity spawn(EntityType<?> type, ServerLevel level, BlockPos pos) {
        // Returns whatever EntityType.spawn returns, which can be null when nothing is spawned, so
        // callers must check the result.
        return type.spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
    }

    public static final EntityType<?> ZOMBIE = EntityTypes.ZOMBIE;

    public static LightningBolt lightning(ServerLevel level) {
        // Only creates the bolt and does not add it to the level; create can also return null.
        return EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
    }

    public static ServerLevel level(Entity entity) {
        // The cast is unchecked and throws ClassCastException for an entity on a client level, so
        // kill, hurt and sound share that precondition.
        return (ServerLevel) entity.level();
    }

    public static void kill(LivingEntity entity) {
        entity.kill(level(entity));
    }

    public static boolean hurt(LivingEntity entity, DamageSource source, float amount) {
        // Returns the vanilla result, which is true when the damage was applied.
        return entity.hurtServer(level(entity), source, amount);
    }

    public static void teleport(ServerPlayer player, ServerLevel level, double x, double y, double z,
                                float yRot, float xRot) {
        // An empty relative-flag set makes every coordinate and rotation absolute.
        player.teleportTo(level, x, y, z, Set.of(), yRot, xRot, true);
    }

    public static String entityId(EntityType<?> type) {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type));
    }

    public static boolean hasTag(Entity entity, String tag) {
        return entity.entityTags().contains(tag);
    }

    public static void addTag(Entity entity, String tag) {
        entity.addTag(tag);
    }

    /**
     * The fixed id lets setOneHeart find and remove its own modifier without touching other
     * modifiers on the same attribute.
     */
    private static final Identifier ONE_HEART_ID =
            Identifier.fromNamespaceAndPath("alrelio", "one_heart");

    /** Caps max health at one heart (or removes the cap) and clamps current health. */
    public static void setOneHeart(ServerPlayer player, boolean enabled) {
        AttributeInstance attr = player.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null) {
            return;
        }
        // Checking first stops repeated calls with the same flag from adding the id twice or from
        // removing an id that is absent.
        boolean has = attr.hasModifier(ONE_HEART_ID);
        if (enabled && !has) {
            // Transient modifier: it is not saved with the player.
            attr.addTransientModifier(new AttributeModifier(ONE_HEART_ID, -18.0,
                    AttributeModifier.Operation.ADD_VALUE));
        } else if (!enabled && has) {
            attr.removeModifier(ONE_HEART_ID);
        }
        // Clamps at once so current health never exceeds the new maximum. With the default maximum
        // of 20, the modifier gives 20 - 18 = 2, one heart, so a player at 20 health is set to 2.
        // Removing the cap leaves current health as it is.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    public static Style click(Style style, String command) {
        return style.withClickEvent(new ClickEvent.RunCommand(command));
    }

    public static Style hover(Style style, Component text) {
        return style.withHoverEvent(new HoverEvent.ShowText(text));
    }

    public static void title(ServerPlayer player, Component title, Component subtitle,
                             int fadeIn, int stay, int fadeOut) {
        // The timing and subtitle are sent before the title text, which is the packet that makes
        // the client show the title, so the new times and subtitle apply to this title.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    public static void actionBar(ServerPlayer player, Component text) {
        player.connection.send(new ClientboundSetActionBarTextPacket(text));
    }

    public static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // A null player excludes no one, so the player hears the sound as well; it plays at their
        // position on the master channel.
        level(player).playSound((Player) null, player.getX(), player.getY(), player.getZ(),
                sound, SoundSource.MASTER, volume, pitch);
    }

    public static ServerBossEvent bossBar(Component title) {
        // Each call uses a fresh random UUID, so every bar is a separate boss event that shows
        // nothing until the caller adds players to it.
        return new ServerBossEvent(UUID.randomUUID(), title, BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS);
    }

    /** OP check: gamemaster command permission. */
    public static boolean isOp(CommandSourceStack source) {
        // Tests the source's permission set against the gamemaster command permission rather than
        // a numeric op level.
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public static Path worldDir(MinecraftServer server) {
        // Returns the root folder of the current world save, where per-world files can be kept.
        return server.getWorldPath(LevelResource.ROOT);
    }
}
