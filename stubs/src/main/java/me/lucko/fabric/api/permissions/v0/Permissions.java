// Stand-in for the Fabric Permissions API's Permissions: answers from grants made through the console's `perm` line.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.*;

public final class Permissions {
    private static final Map<String, Set<String>> GRANTS = new ConcurrentHashMap<>();

    private Permissions() { }

    public static void grant(String playerName, String permission) {
        GRANTS.computeIfAbsent(playerName, name -> ConcurrentHashMap.newKeySet()).add(permission);
    }

    // True when the source is a player who was granted the permission, else the default.
    public static boolean check(class_2172 source, String permission, boolean defaultValue) {
        if (source instanceof class_2168 commandSource) {
            class_3222 player = commandSource.method_44023();
            // Only entries made through grant() count here. The real API asks the installed
            // permissions provider.
            if (player != null && GRANTS.getOrDefault(player.getNameString(), Set.of()).contains(permission)) return true;
        }
        return defaultValue;
    }
}
