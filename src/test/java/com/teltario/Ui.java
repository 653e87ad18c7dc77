package com.teltario;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

/** What the tests read back from a player and the crate files. */
final class Ui {
    private Ui() { }

    static void has(String out, String... parts) {
        // Every part must appear; the message carries the whole output to read a failure.
        for (String part : parts) assertTrue(out.contains(part), "'" + part + "' in\n" + out);
    }

    static void lacks(String out, String part) {
        assertTrue(!out.contains(part), "no '" + part + "' in\n" + out);
    }

    static String title(String player) {
        class_3222 p = Host.player(player);
        return p.hasScreenOpen() ? Main.plain(p.getScreenTitle()) : "";
    }

    /** The first container slot of the open screen whose stack describes with the text, else -1. */
    static int slot(String player, String text) {
        class_3222 p = Host.player(player);
        // The last 36 slots are the player's inventory and hotbar, so only the container's own
        // slots are searched.
        int size = p.field_7512.slots.size() - 36;
        for (int i = 0; i < size; i++) {
            if (Main.describe(p.field_7512.method_7611(i).method_7677()).contains(text)) return i;
        }
        return -1;
    }

    static String describe(String player, int slot) {
        return Main.describe(Host.player(player).field_7512.method_7611(slot).method_7677());
    }

    /** How many items of the id (e.g. "minecraft:diamond") the player's main inventory holds with the text. */
    static int count(String player, String id, String text) {
        int n = 0;
        for (class_1799 s : Host.player(player).method_31548().main) {
            String d = Main.describe(s);
            // The " x" after the id keeps minecraft:diamond from matching minecraft:diamond_block;
            // whole stack sizes are summed.
            if (d.startsWith(id + " x") && d.contains(text)) n += s.method_7947();
        }
        return n;
    }

    static JsonObject crate(String id) {
        return JsonParser.parseString(Host.file("crates/" + id + ".json")).getAsJsonObject();
    }
}
