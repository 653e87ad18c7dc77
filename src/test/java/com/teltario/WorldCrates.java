package com.teltario;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.server.Main;

/** Crate files written before boot, and what the world holds around placed crates. */
final class WorldCrates {
    private WorldCrates() { }

    /**
     * Writes crates/<id>.json: a chest crate whose one reward is 2 diamonds, no effects, placed at the given
     * "x,y,z" spots of the overworld; extra is lenient JSON members ('key':value, ...) replacing the defaults.
     */
    static void write(String id, String extra, String... spots) {
        // Gson parses leniently here, so the single-quoted members are accepted.
        JsonObject o = JsonParser.parseString("{'config-version':3,'icon':'minecraft:chest','effect':'NONE','display-effect':'NONE',"
                + "'items':{'1':{'itemNbt':'{id:\"minecraft:diamond\",Count:2b}','chance':100}}}").getAsJsonObject();
        o.addProperty("name", id);
        JsonArray locations = new JsonArray();
        // With no spots the locations array is empty and the crate is placed nowhere.
        for (String spot : spots) locations.add("minecraft:overworld," + spot);
        o.add("locations", locations);
        // add replaces a member with the same key, so extra overrides the defaults; an empty extra
        // parses to {} and changes nothing.
        JsonParser.parseString("{" + extra + "}").getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        Host.write("crates/" + id + ".json", o.toString());
    }

    /** How many of the item the player holds (main inventory and offhand). */
    static int count(String player, String id) {
        var inv = Host.player(player).method_31548();
        int n = 0;
        // The space after the id keeps longer ids with the same start out of the count.
        for (class_1799 s : inv.main) if (Main.describe(s).startsWith(id + " ")) n += s.method_7947();
        for (class_1799 s : inv.field_7544) if (Main.describe(s).startsWith(id + " ")) n += s.method_7947();
        return n;
    }

    /** The hologram stands above the block at x z, bottom line first. */
    static List<class_1531> stands(int x, int z) {
        return Host.server.getOverworld().getEntities().stream()
                .filter(e -> e instanceof class_1531 && e.method_5752().contains("teltario_hologram")
                        && e.method_19538().field_1352 == x + 0.5 && e.method_19538().field_1350 == z + 0.5)
                .map(e -> (class_1531) e).sorted(Comparator.comparingDouble(e -> e.method_19538().field_1351)).toList();
    }

    static String name(class_1297 entity) {
        return Main.plain(entity.getCustomName());
    }

    /** Waits until the server has run that many more ticks. */
    static void waitTicks(int ticks) {
        int from = Host.server.method_3780();
        // Returns after at most 60 seconds whether or not the ticks ran.
        Host.await(60, () -> Host.server.method_3780() - from >= ticks);
    }

    static Map<String, Integer> particles() {
        return Host.server.getOverworld().takeParticleCounts();
    }
}
