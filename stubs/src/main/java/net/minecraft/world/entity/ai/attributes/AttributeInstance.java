// Stand-in for Minecraft's AttributeInstance: an entity's attribute with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** An attribute's base value plus its modifiers, each under its own id. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    public boolean hasModifier(Identifier id) {
        return modifiers.containsKey(id);
    }

    /** Adds a modifier that is not saved; an id already present is an error, as in the game. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied: " + modifier.id());
        }
    }

    public boolean removeModifier(Identifier id) {
        return modifiers.remove(id) != null;
    }

    public double getValue() {
        // Base plus added amounts only; the game also clamps the result to the attribute's range.
        double value = attribute.defaultValue();
        for (AttributeModifier m : modifiers.values()) {
            value += m.amount();
        }
        return value;
    }
}
