// Stand-in for Minecraft's Attributes: the attributes the game uses.
package net.minecraft.world.entity.ai.attributes;

/** Attribute constants. */
public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute(20);

    private Attributes() {
    }
}
