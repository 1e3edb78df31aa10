// Stand-in for Minecraft's SoundSource: the volume slider a sound belongs to.
package net.minecraft.sounds;

/** Sound categories. */
public enum SoundSource { MASTER }
