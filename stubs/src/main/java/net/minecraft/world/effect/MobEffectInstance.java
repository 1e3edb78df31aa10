// Stand-in for Minecraft's MobEffectInstance: an effect on an entity, with time left and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect with a duration in ticks and an amplifier (0 = level I). */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    /** {@code ambient} and {@code visible} only change particles, which nobody sees here. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // A duration of -1 ends at once here; the game treats it as infinite.
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect.value() + " x" + (amplifier + 1) + ", " + duration + " ticks";
    }
}
