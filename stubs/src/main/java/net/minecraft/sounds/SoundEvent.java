// Stand-in for Minecraft's SoundEvent: a sound, by id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A playable sound; the stand-in has no audio, so only its id. */
public record SoundEvent(Identifier location) {
}
