/*
 * Spawns, tracks and removes floating text lines built from stand entities above crate block
 * locations, and animates the countdown line of limited-time crates. Server lifecycle handlers
 * cache the running server, which getWorld needs to resolve world names, so nothing spawns before
 * a server is known. Chunk load and unload handlers create or remove the holograms whose blocks
 * lie in that chunk. The holograms map, keyed by locationKey, owns every spawned stand list and is
 * read by the animation update, which turns each key back into a location with parseLocationKey to
 * look up the crate. startAnimationTask must be called for the countdown to refresh.
 */
package com.teltario.hologram;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateLocation;
import com.teltario.util.ColorUtil;
import com.teltario.util.FontUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Manages physical multi-line holograms using Armor Stands.
 */
public class HologramManager {

    private final TeltaRio plugin;
    /**
     * Maps a location key to its stands in spawn order, bottom line first, so index 3 is the top
     * line when a limited-time crate has four lines.
     */
    private final Map<String, List<class_1531>> holograms;
    private MinecraftServer server;
    /**
     * Counts animation updates, not server ticks; it advances once per update and sets the
     * gradient phase.
     */
    private int animTick = 0;

    public HologramManager(TeltaRio plugin) {
        this.plugin = plugin;
        this.holograms = new HashMap<>();

        // Register Lifecycle Event for server start
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            this.server = s;
        });

        // Clear cached reference when server stops
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> {
            this.server = null;
        });

        // Create and remove holograms as their chunks load and unload
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
            for (Crate crate : getCrates()) {
                for (CrateLocation loc : crate.getLocations()) {
                    // Block coordinates are shifted right by 4 to get chunk coordinates, e.g. x =
                    // 37 gives 2 and x = -5 gives -1, and are then compared against the loaded
                    // chunk's position fields.
                    if (isSameWorld(world, loc.getWorldName()) &&
                        loc.getX() >> 4 == chunk.method_12004().field_9181 &&
                        loc.getZ() >> 4 == chunk.method_12004().field_9180) {
                        createCrateHologram(loc, crate);
                    }
                }
            }
        });

        // Mirrors the load handler so a hologram is removed when its chunk unloads and spawned
        // again on the next load.
        ServerChunkEvents.CHUNK_UNLOAD.register((world, chunk) -> {
            for (Crate crate : getCrates()) {
                for (CrateLocation loc : crate.getLocations()) {
                    if (isSameWorld(world, loc.getWorldName()) &&
                        loc.getX() >> 4 == chunk.method_12004().field_9181 &&
                        loc.getZ() >> 4 == chunk.method_12004().field_9180) {
                        removeHologram(loc);
                    }
                }
            }
        });
    }

    private Iterable<Crate> getCrates() {
        return plugin.getCrateManager().getCrates().values();
    }

    private String getMessageRaw(String key) {
        return plugin.getCrateManager().getMessageRaw(key);
    }

    /**
     * Accepts either the full identifier or just its path, ignoring case, so "minecraft:overworld"
     * and "overworld" both match that world; a null name never matches.
     */
    private boolean isSameWorld(class_3218 world, String worldName) {
        if (worldName == null) return false;
        String wName = world.method_27983().method_29177().toString();
        String wPath = world.method_27983().method_29177().method_12832();
        return wName.equalsIgnoreCase(worldName) || wPath.equalsIgnoreCase(worldName);
    }

    /**
     * Returns null until the server is cached; after trying every world by name, it falls back to
     * building a registry key from the string, and any exception thrown for a malformed identifier
     * yields null.
     */
    private class_3218 getWorld(String worldName) {
        if (server == null) return null;
        for (class_3218 world : server.method_3738()) {
            if (isSameWorld(world, worldName)) {
                return world;
            }
        }

        try {
            class_2960 id = new class_2960(worldName);
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
            return server.method_3847(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The old hologram at this key is removed first, so calling this again for the same block
     * replaces the lines instead of stacking duplicates.
     */
    public void createCrateHologram(CrateLocation blockLocation, Crate crate) {
        String key = locationKey(blockLocation);
        removeHologram(blockLocation);

        class_3218 world = getWorld(blockLocation.getWorldName());
        if (world == null) return;

        String line1 = FontUtil.toCustomFont(crate.getHologramColor() + crate.getDisplayName());
        String line2 = FontUtil.toCustomFont(getMessageRaw("hologram-preview"));
        String line3 = FontUtil.toCustomFont(getMessageRaw("hologram-open"));

        // Lines are spawned bottom to top at 0.3 block steps, and this order is what lets the
        // animation find the top line at index 3.
        List<class_1531> stands = new ArrayList<>();
        
        // Alt satır (3)
        stands.add(spawnHologramLine(world, blockLocation, 1.0, line3));
        
        // Önizleme satırı (2)
        stands.add(spawnHologramLine(world, blockLocation, 1.3, line2));
        
        // Ana isim (1)
        stands.add(spawnHologramLine(world, blockLocation, 1.6, line1));
        
        // Limitli ise ek animasyonlu üst satır
        if (crate.isLimitedTime()) {
            String label = "⌛ SÜRELİ KASA";
            // Any language value other than "tr", case ignored, switches the label to English; a
            // missing setting falls back to "tr".
            String lang = plugin.getConfig().getString("language", "tr");
            if (!lang.equalsIgnoreCase("tr")) {
                label = "⌛ LIMITED TIME";
            }
            stands.add(spawnHologramLine(world, blockLocation, 1.9, label));
        }

        holograms.put(key, stands);
    }

    /**
     * Builds a single-line hologram, so the animation update, which requires four stands, never
     * touches it.
     */
    public void createHologram(CrateLocation blockLocation, String text) {
        String key = locationKey(blockLocation);
        removeHologram(blockLocation);

        class_3218 world = getWorld(blockLocation.getWorldName());
        if (world == null) return;

        List<class_1531> stands = new ArrayList<>();
        stands.add(spawnHologramLine(world, blockLocation, 1.5, text));
        holograms.put(key, stands);
    }

    /**
     * Each stand is centred on the block by adding 0.5 to x and z and tagged "teltario_hologram",
     * the tag that removeHologram later filters on.
     */
    private class_1531 spawnHologramLine(class_3218 world, CrateLocation blockLocation, double yOffset, String text) {
        class_1531 as = new class_1531(class_1299.field_6131, world);
        as.method_5814(blockLocation.getX() + 0.5, blockLocation.getY() + yOffset, blockLocation.getZ() + 0.5);
        as.method_5648(true);
        as.method_5875(true);
        as.method_5665(ColorUtil.colorize(text));
        as.method_5880(true);
        as.method_5684(true);
        as.method_5803(true);
        as.method_6902(true);
        as.method_6922(true);
        as.method_5780("teltario_hologram");
        world.method_8649(as);
        return as;
    }

    /**
     * Removal happens in two passes: first the stands tracked under this key, then a tag-filtered
     * sweep of the space above the block, which also catches tagged stands that the map does not
     * track.
     */
    public void removeHologram(CrateLocation blockLocation) {
        String key = locationKey(blockLocation);
        List<class_1531> stands = holograms.remove(key);
        if (stands != null) {
            for (class_1531 stand : stands) {
                if (stand != null && !stand.method_31481()) {
                    stand.method_31472();
                }
            }
        }

        class_3218 world = getWorld(blockLocation.getWorldName());
        // The sweep only runs when the block's chunk check succeeds; the box spans three blocks
        // upward, covering the spawn offsets 1.0 to 1.9.
        if (world != null && world.method_8393(blockLocation.getX() >> 4, blockLocation.getZ() >> 4)) {
            class_238 box = new class_238(
                blockLocation.getX(), blockLocation.getY(), blockLocation.getZ(),
                blockLocation.getX() + 1, blockLocation.getY() + 3, blockLocation.getZ() + 1);
            
            // Only stands carrying the "teltario_hologram" tag are removed, so other armor
            // stands in the box stay untouched.
            List<class_1531> entities = world.method_8390(class_1531.class, box, e -> e.method_5752().contains("teltario_hologram"));
            for (class_1531 as : entities) {
                as.method_31472();
            }
        }
    }

    /**
     * Only stands held in the map are discarded here; no tag sweep is done.
     */
    public void removeAll() {
        for (List<class_1531> stands : holograms.values()) {
            for (class_1531 stand : stands) {
                if (stand != null && !stand.method_31481()) {
                    stand.method_31472();
                }
            }
        }
        holograms.clear();
    }

    /**
     * Setting the server first lets getWorld resolve worlds even if this runs before the start
     * handler has fired.
     */
    public void reloadAll(MinecraftServer server) {
        this.server = server;
        reloadAll();
    }

    /**
     * Everything tracked is cleared, then holograms are rebuilt only for locations whose chunk
     * check succeeds; the rest are left to the chunk load handler.
     */
    public void reloadAll() {
        removeAll();
        for (Crate crate : getCrates()) {
            for (CrateLocation loc : crate.getLocations()) {
                class_3218 world = getWorld(loc.getWorldName());
                if (world != null && world.method_8393(loc.getX() >> 4, loc.getZ() >> 4)) {
                    createCrateHologram(loc, crate);
                }
            }
        }
    }

    /**
     * Produces keys such as "minecraft:overworld:10:64:-5", where a null world name becomes the
     * text "null".
     */
    private String locationKey(CrateLocation loc) {
        return (loc.getWorldName() != null ? loc.getWorldName() : "null") + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ();
    }

    /**
     * Unlike reloadAll, this leaves other crates' holograms alone and relies on
     * createCrateHologram replacing this crate's existing lines.
     */
    public void recreateCrateHolograms(Crate crate) {
        for (CrateLocation loc : crate.getLocations()) {
            class_3218 world = getWorld(loc.getWorldName());
            if (world != null && world.method_8393(loc.getX() >> 4, loc.getZ() >> 4)) {
                createCrateHologram(loc, crate);
            }
        }
    }

    /**
     * Each call registers a further tick listener, so call this once; the update runs on ticks
     * whose counter is a multiple of 5.
     */
    public void startAnimationTask() {
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            if (s.method_3780() % 5 == 0) {
                updateAnimationTask();
            }
        });
    }

    private void updateAnimationTask() {
        animTick++;
        // Phase grows by 0.15 per update, moving the gradient along the label over time.
        double phase = animTick * 0.15;

        for (Map.Entry<String, List<class_1531>> entry : holograms.entrySet()) {
            List<class_1531> stands = entry.getValue();
            // Only four-line holograms carry the limited-time line; three-line and single-line
            // holograms are skipped.
            if (stands.size() != 4) continue;

            class_1531 stand = stands.get(3); // Limitli satırı en üstte
            if (stand == null || stand.method_31481()) continue;

            CrateLocation loc = parseLocationKey(entry.getKey());
            if (loc == null) continue;

            Crate crate = getCrateAtLocation(loc);
            if (crate == null || !crate.isLimitedTime()) continue;

            long remainingMillis = crate.getExpirationTime() - System.currentTimeMillis();
            // Once the time has run out the line keeps its last text, because the update is
            // skipped.
            if (remainingMillis <= 0) continue;

            // Example: 5,430,000 ms gives 1 hour, 1,830,000 ms left over, so 30 minutes, and
            // 30,000 ms, so 30 seconds; with hours above zero only hours and minutes are shown.
            long hours = remainingMillis / (60 * 60 * 1000);
            long minutes = (remainingMillis % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (remainingMillis % (60 * 1000)) / 1000;

            String label = "⌛ SÜRELİ KASA";
            String suffix;
            boolean isTr = true;
            String lang = plugin.getConfig().getString("language", "tr");
            if (!lang.equalsIgnoreCase("tr")) {
                isTr = false;
                label = "⌛ LIMITED TIME";
            }

            if (isTr) {
                if (hours > 0) {
                    suffix = String.format(" &d(%dsa %ddk)", hours, minutes);
                } else {
                    suffix = String.format(" &d(%ddk %dsn)", minutes, seconds);
                }
            } else {
                if (hours > 0) {
                    suffix = String.format(" &d(%dh %dm)", hours, minutes);
                } else {
                    suffix = String.format(" &d(%dM %d second)", minutes, seconds);
                }
            }

            String customLabel = FontUtil.toCustomFont(label);
            String customSuffix = FontUtil.toCustomFont(suffix);

            // The label gets per-character colours, while the suffix keeps its own "&d" code.
            class_2561 colored = getAnimatedPurpleGradient(customLabel, customSuffix, phase);
            stand.method_5665(colored);
        }
    }

    private Crate getCrateAtLocation(CrateLocation loc) {
        return plugin.getCrateManager().getCrateAtLocation(loc);
    }

    /**
     * Coordinates are read from the last three parts, so world names containing colons survive:
     * "minecraft:overworld:10:64:-5" yields world "minecraft:overworld" and x = 10, y = 64, z =
     * -5; fewer than four parts or non-numeric coordinates give null.
     */
    private CrateLocation parseLocationKey(String key) {
        String[] parts = key.split(":");
        if (parts.length >= 4) {
            try {
                int z = Integer.parseInt(parts[parts.length - 1]);
                int y = Integer.parseInt(parts[parts.length - 2]);
                int x = Integer.parseInt(parts[parts.length - 3]);
                StringBuilder worldName = new StringBuilder(parts[0]);
                for (int i = 1; i < parts.length - 3; i++) {
                    worldName.append(":").append(parts[i]);
                }
                return new CrateLocation(worldName.toString(), x, y, z);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public class_2561 getAnimatedPurpleGradient(String label, String suffix, double phase) {
        // A null or empty label gives empty text, and the suffix is dropped as well.
        if (label == null || label.isEmpty()) return class_2561.method_43473();
        int len = label.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = label.charAt(i);
            // Spaces get no colour code but still count toward charProgress, which keeps the
            // gradient spacing even.
            if (c == ' ') {
                sb.append(' ');
                continue;
            }

            // charProgress runs from 0 up to just below 1, so the sine argument spans half a cycle
            // across the label, keeping hue between 240 and 290.
            double charProgress = (double) i / len;
            // Example: at phase 0 the first character has hue 265, which the conversion below
            // turns into colour 8833FF and writes as "&#8833FF" before the character.
            double hueVal = 265 + 25 * Math.sin(phase + charProgress * Math.PI);
            java.awt.Color color = HSLtoRGB((float) hueVal, 100f, 60f);
            String hex = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
            sb.append("&#").append(hex.substring(1)).append(c);
        }

        sb.append(suffix);
        return ColorUtil.colorize(sb.toString());
    }

    private java.awt.Color HSLtoRGB(float h, float s, float l) {
        // Saturation and lightness arrive as percentages and are scaled to 0..1; at s = 1 and l =
        // 0.6, c = 0.8 and m = 0.2.
        s /= 100f;
        l /= 100f;

        float c = (1 - Math.abs(2 * l - 1)) * s;
        // For h = 265, h / 60 = 4.4167 and the value mod 2 is 0.4167, so x = 0.8 × (1 − 0.5833) =
        // 0.3333.
        float x = c * (1 - Math.abs((h / 60) % 2 - 1));
        float m = l - c / 2;

        float r = 0, g = 0, b = 0;

        // A hue outside 0 to 360 matches no branch and leaves r, g and b at zero, giving a grey of
        // level m; the hues used here always fall in the 240 to 300 branch.
        if (h >= 0 && h < 60) {
            r = c; g = x; b = 0;
        } else if (h >= 60 && h < 120) {
            r = x; g = c; b = 0;
        } else if (h >= 120 && h < 180) {
            r = 0; g = c; b = x;
        } else if (h >= 180 && h < 240) {
            r = 0; g = x; b = c;
        } else if (h >= 240 && h < 300) {
            r = x; g = 0; b = c;
        } else if (h >= 300 && h < 360) {
            r = c; g = 0; b = x;
        }

        // Adding m back and scaling to 255 gives, for h = 265, red 136, green 51 and blue 255.
        int red = Math.round((r + m) * 255);
        int green = Math.round((g + m) * 255);
        int blue = Math.round((b + m) * 255);

        return new java.awt.Color(red, green, blue);
    }
}
