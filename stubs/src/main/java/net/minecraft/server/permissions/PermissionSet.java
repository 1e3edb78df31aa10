// Stand-in for Minecraft's PermissionSet: the permissions a command source holds.
package net.minecraft.server.permissions;

/** Answers whether a source holds a permission. */
@FunctionalInterface
public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = p -> false;
    PermissionSet ALL_PERMISSIONS = p -> true;

    boolean hasPermission(Permission permission);
}
