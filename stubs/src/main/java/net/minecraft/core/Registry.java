// Stand-in for Minecraft's Registry: values by id, in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** A registry of values under "minecraft:" ids; iterates in registration order. */
public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();

    /** Registers {@code value} as "minecraft:path" and returns it. */
    public T register(String path, T value) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // A repeated path replaces the entry; Minecraft's registries reject duplicates.
        byId.put(id, value);
        keys.put(value, id);
        return value;
    }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) {
        return keys.get(value);
    }

    /** The value registered under {@code id}, or null. */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
