package com.teltario.util;

import com.teltario.TeltaRio;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * Checks for plugin updates on Modrinth and notifies OP players on join.
 */
public class UpdateChecker {

    /**
     * Returns every version of the project; the newest qualifying one is chosen below. The
     * teltario.update-url system property points the check at another server.
     */
    private static final String MODRINTH_API_URL = System.getProperty("teltario.update-url", "https://api.modrinth.com/v2/project/As1pPwIs/version");
    private static final String MODRINTH_PAGE = "https://modrinth.com/plugin/teltario/versions";
    private static final String USER_AGENT = "TeltaRio-UpdateChecker";

    /**
     * Each player is told at most once per server run. The set is never cleared and is not
     * synchronized.
     */
    private final Set<UUID> notifiedPlayers = new HashSet<>();
    private volatile String latestVersionName;
    private volatile boolean updateAvailable = false;

    /**
     * Asynchronously checks for updates and registers a JOIN handler.
     */
    public void check() {
        // The join handler is registered before the fetch runs, so players who join before the
        // result arrives are not notified.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                onPlayerJoin(handler.method_32311()));

        CompletableFuture.runAsync(() -> {
            try {
                // Hard-coded, so it has to be updated by hand with each release or the check gives
                // wrong results.
                String currentVersion = "1.2.0";
                String jsonResponse = fetchVersions();
                if (jsonResponse == null || jsonResponse.isEmpty()) return;

                JsonArray versions = JsonParser.parseString(jsonResponse).getAsJsonArray();
                if (versions.size() == 0) return;

                // Find the latest listed & release/beta version by date_published
                JsonObject latestVersion = null;
                // The timestamps compare correctly as text as long as every value uses the same
                // ISO layout; an empty string is lower than any date.
                String latestDatePublished = "";
                for (JsonElement element : versions) {
                    JsonObject versionObj = element.getAsJsonObject();

                    // Skip if not listed (archived, draft, etc.)
                    String status = versionObj.has("status") ? versionObj.get("status").getAsString() : "";
                    if (!"listed".equals(status)) continue;

                    // Skip alpha versions - only check release and beta
                    String versionType = versionObj.has("version_type") ? versionObj.get("version_type").getAsString() : "";
                    if (!"release".equals(versionType) && !"beta".equals(versionType)) continue;

                    String datePublished = versionObj.has("date_published") ? versionObj.get("date_published").getAsString() : "";
                    if (datePublished.compareTo(latestDatePublished) > 0) {
                        latestDatePublished = datePublished;
                        latestVersion = versionObj;
                    }
                }
                
                // No listed release or beta version exists, so nothing is reported.
                if (latestVersion == null) return;

                // Extract version number
                String remoteVersionNumber = latestVersion.get("version_number").getAsString();
                String remoteVersionType = latestVersion.has("version_type") ? latestVersion.get("version_type").getAsString() : "release";
                String remoteId = latestVersion.has("id") ? latestVersion.get("id").getAsString() : "";
                String remoteName = latestVersion.has("name") ? latestVersion.get("name").getAsString() : remoteVersionNumber;

                // Normalize versions (keep only the leading numeric part)
                String normalizedCurrent = normalizeVersion(currentVersion);
                String normalizedRemote = normalizeVersion(remoteVersionNumber);

                // Numerical comparison
                int comparison = compareVersions(normalizedCurrent, normalizedRemote);
                boolean isUpdateAvailable = false;

                if (comparison < 0) {
                    isUpdateAvailable = true;
                } else if (comparison == 0) {
                    // Same version number, check type priority (alpha < beta < release)
                    int localTypePriority = getTypePriority(currentVersion);
                    int remoteTypePriority = getTypePriority(remoteVersionType);

                    if (remoteTypePriority > localTypePriority) {
                        // Remote has higher type priority (e.g. beta vs alpha)
                        isUpdateAvailable = true;
                    } else if (remoteTypePriority == localTypePriority) {
                        // Same version and type. Check if it's a newly published file or updated name
                        String remoteDatePublished = latestVersion.has("date_published") ? latestVersion.get("date_published").getAsString() : "";
                        // With equal number and type, a remote name other than "TeltaRio 1.2.0"
                        // still counts as an update; the check ignores case.
                        if (!remoteDatePublished.isEmpty() && !remoteId.isEmpty() && !remoteName.equalsIgnoreCase("TeltaRio " + currentVersion)) {
                            // The version name on remote differs from "TeltaRio " + currentVersion
                            isUpdateAvailable = true;
                        }
                    }
                }

                if (isUpdateAvailable) {
                    // The name is written before the flag, and both fields are volatile, so a join
                    // handler that sees the flag also sees the name.
                    latestVersionName = remoteName;
                    updateAvailable = true;
                    TeltaRio.LOGGER.warn("New version available: \"" + remoteName + "\" - " + MODRINTH_PAGE);
                }

            } catch (Exception e) {
                TeltaRio.LOGGER.warn("Failed to check for updates.", e);
            }
        });
    }

    /**
     * Sends an update notification to OP players when they join.
     */
    private void onPlayerJoin(class_3222 player) {
        // Players who join before the async check finishes are never notified, because they are
        // not checked again.
        if (!updateAvailable) return;
        if (!player.method_5687(2)) return;
        if (notifiedPlayers.contains(player.method_5667())) return;

        notifiedPlayers.add(player.method_5667());

        // Slight delay so the message isn't buried
        CompletableFuture.runAsync(() -> {
            try {
                // Skips players who were removed while the delay was running.
                if (player.method_14239()) return; // player already disconnected
                
                class_5250 prefix = class_2561.method_43470("§8[§6TeltaRio§8] ");
                class_5250 message = class_2561.method_43470("§eNew version available: §f\"" + latestVersionName + "\" ");
                class_5250 button = class_2561.method_43470("§8[§a§lUpdate§8]")
                        .method_27694(style -> style
                                .method_10958(new class_2558(class_2558.class_2559.field_11749, MODRINTH_PAGE))
                                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                        class_2561.method_43470("§7Click to open Modrinth download page")))
                        );
                
                player.method_7353(prefix.method_10852(message).method_10852(button), false);
            } catch (Exception ignored) {
                // Player may have disconnected during wait
            }
        }, CompletableFuture.delayedExecutor(2000L, TimeUnit.MILLISECONDS, player.field_13995));
    }

    /**
     * Fetches all versions for the project from Modrinth.
     */
    private String fetchVersions() throws Exception {
        URL url = URI.create(MODRINTH_API_URL).toURL();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestProperty("Accept", "application/json");
        // Five-second limits on connecting and reading stop a slow API from holding up a thread
        // indefinitely.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        int responseCode = connection.getResponseCode();
        // Any status other than 200, redirects included, makes the check give up quietly.
        if (responseCode != 200) {
            TeltaRio.LOGGER.warn("Modrinth API returned HTTP " + responseCode);
            return null;
        }

        StringBuilder response = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped; that is harmless because JSON does not need them.
                response.append(line);
            }
        } finally {
            connection.disconnect();
        }

        return response.toString();
    }

    /**
     * Extracts numeric version (e.g. 1.2.0) from the input string.
     */
    private String normalizeVersion(String version) {
        // Stops at the first character that is not a digit or dot, e.g. "1.2.0-beta" becomes
        // "1.2.0" and "v1.2" becomes "0.0.0".
        if (version == null) return "0.0.0";
        String trimmed = version.trim();
        StringBuilder sb = new StringBuilder();
        for (char c : trimmed.toCharArray()) {
            if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            } else {
                break; // stop when hit non-digit non-dot char (start of metadata or suffix)
            }
        }
        String result = sb.toString();
        // Remove trailing dots
        while (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result.isEmpty() ? "0.0.0" : result;
    }

    /**
     * Numerically compares two version strings (e.g. 1.1.9 vs 1.2.0, 1.2.0 vs 1.2).
     * Returns -1 if v1 < v2, 0 if equal, 1 if v1 > v2.
     */
    private int compareVersions(String v1, String v2) {
        // Missing parts count as 0, so "1.2" equals "1.2.0"; empty or too-large parts also parse
        // as 0.
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        int maxLength = Math.max(parts1.length, parts2.length);

        for (int i = 0; i < maxLength; i++) {
            int num1 = i < parts1.length ? parseIntSafe(parts1[i]) : 0;
            int num2 = i < parts2.length ? parseIntSafe(parts2[i]) : 0;

            if (num1 != num2) {
                return Integer.compare(num1, num2);
            }
        }
        return 0;
    }

    private int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns numeric priority of version type: alpha (1), beta (2), release (3).
     */
    private int getTypePriority(String versionOrType) {
        if (versionOrType == null) return 3;
        String lower = versionOrType.toLowerCase().trim();
        if (lower.contains("alpha")) return 1;
        if (lower.contains("beta")) return 2;
        return 3; // release or default
    }
}
