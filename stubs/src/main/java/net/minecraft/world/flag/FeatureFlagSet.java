// Stand-in for Minecraft's FeatureFlagSet: the feature packs a world has switched on.
package net.minecraft.world.flag;

import java.util.Set;

/** A set of feature flags; every vanilla id here needs only "vanilla". */
public record FeatureFlagSet(Set<String> flags) {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet(Set.of("vanilla"));

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }
}
