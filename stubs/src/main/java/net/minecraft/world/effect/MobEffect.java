// Stand-in for Minecraft's MobEffect: a status effect such as Speed.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

/** A status effect; instant ones (e.g. Instant Health) act once instead of lasting. */
public class MobEffect {
    private final String name;
    private final boolean instant;

    public MobEffect(String name, boolean instant) {
        this.name = name;
        this.instant = instant;
    }

    public Component getDisplayName() {
        // A literal name in this stub; the game returns a translatable name.
        return Component.literal(name);
    }

    public boolean isInstantaneous() {
        return instant;
    }

    @Override
    public String toString() {
        return name;
    }
}
