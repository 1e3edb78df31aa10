// Stand-in for Minecraft's ChatFormatting: the colours and formats the mod names.
package net.minecraft;

/** A chat colour, or a format (bold, italic) applied on top of one. */
public enum ChatFormatting {
    AQUA, BLUE, DARK_AQUA, DARK_GRAY, DARK_GREEN, DARK_PURPLE, DARK_RED, GOLD, GRAY, GREEN,
    LIGHT_PURPLE, RED, WHITE, YELLOW,
    BOLD, ITALIC
}
