// Stand-in for Minecraft's LivingEntity: an entity with health, attributes and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A living entity: health up to its MAX_HEALTH attribute, damage, death and status effects. */
public abstract class LivingEntity extends Entity {
    protected boolean dead;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    /** Counts every active effect down; run-out effects end. */
    @Override
    public void tick() {
        effects.values().removeIf(e -> !e.tick());
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float getHealth() {
        return health;
    }

    /** Sets health, kept within 0 and the max health. */
    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    /** Deals damage: refused (false) for a dying target or an amount of 0 or less; dies at 0. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || amount <= 0) {
            return false;
        }
        // No armor or hurt cooldown here; the game reduces damage and limits how often it lands.
        setHealth(health - amount);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** A lethal hit of generic kill damage. */
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Marks the entity dead and removes it from the level. */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        // Removed at once here; the game drops loot and removes the entity after a death
        // animation.
        discard();
    }

    /** Starts a jump: the upward motion of a jump (0.42 blocks a tick). */
    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // A fixed 0.42 here; the game adds Jump Boost and block jump factors.
        setDeltaMovement(v.x(), 0.42, v.z());
    }

    /**
     * Adds an effect. An effect already present is replaced only by a higher level, or by the
     * same level lasting longer; returns whether it was applied.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }
}
