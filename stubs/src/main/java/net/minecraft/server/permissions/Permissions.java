// Stand-in for Minecraft's Permissions: the permission the mod checks.
package net.minecraft.server.permissions;

/** Known permissions. */
public final class Permissions {
    /** What operators hold: game-master commands. */
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster");

    private Permissions() {
    }
}
