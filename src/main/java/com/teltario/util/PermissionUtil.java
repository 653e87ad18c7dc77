package com.teltario.util;

import java.lang.reflect.Method;

import net.minecraft.class_2172;
import net.minecraft.class_3222;

/**
 * Admin checks that fall back from operator level to an optional permissions library.
 */
public class PermissionUtil {

    public static final String ADMIN_PERMISSION = "teltario.admin";

    /**
     * Checks if a player has admin permission.
     * It checks OP level 2 (gamemaster) first, then tries the Fabric Permissions API if available.
     * @param player The player to check.
     * @return True if the player has admin permission, false otherwise.
     */
    public static boolean hasAdminPermission(class_3222 player) {
        // Vanilla check first
        if (player.method_5687(2)) {
            return true;
        }

        // Try to use Fabric Permissions API dynamically
        try {
            // Looked up by reflection so the mod loads and runs without the library being present.
            Class<?> permClass = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
            Method checkMethod = permClass.getMethod("check", class_2172.class, String.class, boolean.class);
            // Static call with a default of false, so players without an explicit grant are
            // denied.
            Boolean result = (Boolean) checkMethod.invoke(null, player.method_5671(), ADMIN_PERMISSION, false);
            return result != null && result;
        } catch (ClassNotFoundException e) {
            // Library is not present, ignore and fallback
        } catch (Exception e) {
            // Some other error occurred
        }

        // Reached when the library is missing or the reflective call fails; access is denied in
        // both cases.
        return false;
    }

    public static boolean isAdmin(class_3222 player) {
        return hasAdminPermission(player);
    }
}
