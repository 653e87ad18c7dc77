/*
 * Checks the hologram stands the mod keeps over placed crates and the particles of their display
 * effects, using crates written to files before boot so their stands exist from the start. Colour
 * and time limit are changed through the settings screen and checked by counting and reading
 * stands, and a chunk unload and load shows that stands follow their chunk. Each particles() call
 * drains the counts, so a call before waiting resets them and the next call returns only what that
 * span produced.
 */
package com.teltario;

import static com.teltario.WorldCrates.name;
import static com.teltario.WorldCrates.particles;
import static com.teltario.WorldCrates.stands;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Holograms over placed crates and the display effects around them. */
class HologramAndDisplayEffectTest {
    /**
     * Crate fx i is placed at x 100 * i + 100, z 200, so each effect gets its own spot 100 blocks
     * from the next.
     */
    private static final String[] EFFECTS = {"HALO", "MAGIC_SWIRL", "FLAME_PULSE", "SPARKLE", "VOID_SPIRAL", "AURORA"};

    @BeforeAll
    static void boot() {
        Host.clean();
        WorldCrates.write("glow", "", "40,64,40");
        // 9 050 000 ms is 2 h 30 min 50 s, which the top line shows as 2 hours 30 minutes.
        WorldCrates.write("count", "'limited-time':true,'expiration-time':" + (System.currentTimeMillis() + 9_050_000L), "56,64,40");
        for (int i = 0; i < EFFECTS.length; i++) WorldCrates.write("fx" + i, "'display-effect':'" + EFFECTS[i] + "'", (100 * i + 100) + ",64,200");
        Host.boot();
    }

    @Test
    void hologramsAreMadeAtStartOnColourAndTimeChangesAndFollowTheirChunk() {
        assertEquals(3, stands(40, 40).size());
        assertTrue(stands(40, 40).get(2).getCustomName().getString().startsWith("§b§l"));

        Host.run("join Ivy op", "as Ivy /teltario editor", "click Ivy 11");
        String settings = "click Ivy " + Ui.slot("Ivy", "\"glow\"") + " 1";
        // Slot 31 opens the colour screen and slot 10 picks a colour; the stands are renamed in
        // place, so their count stays 3.
        Host.run(settings, "click Ivy 31", "click Ivy 10");
        var stands = stands(40, 40);
        assertEquals(3, stands.size());
        assertTrue(stands.get(2).getCustomName().getString().startsWith("§0§l"), stands.get(2).getCustomName().getString());

        String out = Host.run("close Ivy", "as Ivy /teltario editor", "click Ivy 11", settings, "click Ivy 32", "click Ivy 15", "as Ivy 2h");
        assertTrue(out.contains("Crate successfully activated for 2 hours!"), out);
        assertEquals(4, stands(40, 40).size());
        // Left click on slot 15 turns the limit off again, and the fourth stand goes.
        Host.run("click Ivy 15");
        assertEquals(3, stands(40, 40).size());
        assertTrue(Host.run("close Ivy", "/teltario keygive glow Ivy", "use Ivy 40 64 40").contains("Opening crate..."));

        // Chunk 2 2 holds block x 40 z 40, since 40 / 16 = 2.
        Host.run("unload 2 2");
        assertTrue(stands(40, 40).isEmpty());
        Host.run("load 2 2");
        assertEquals(3, stands(40, 40).size());
    }

    @Test
    void limitedTimeTopLineShowsTheTimeLeftInChangingColours() {
        var top = stands(56, 40).get(3);
        assertTrue(Host.await(2, () -> name(top).equals("⌛ ʟɪᴍɪᴛᴇᴅ ᴛɪᴍᴇ (2ʜ 30ᴍ)")), name(top));
        String colours = top.getCustomName().toString();
        assertTrue(colours.contains("\"color\":\"#"), colours);
        // The colours shift over time, so the serialized name changes within a second.
        assertTrue(Host.await(1, () -> !top.getCustomName().toString().equals(colours)));
    }

    @Test
    void displayEffectsSpawnEverySecondTickOnlyWithAPlayerNear() {
        // At 1000 64 1000 the player is far from every crate, so six ticks bring no particles.
        Host.run("join Jo", "tp Jo 1000 64 1000");
        particles();
        WorldCrates.waitTicks(6);
        assertEquals(Map.of(), particles());

        String[][] expected = {{"minecraft:end_rod"}, {"minecraft:witch"}, {"minecraft:flame"}, {"minecraft:firework"}, {"minecraft:portal"},
                {"minecraft:end_rod", "minecraft:enchant"}};
        for (int i = 0; i < EFFECTS.length; i++) {
            // z 210 puts the player 10 blocks from the crate at z 200.
            Host.run("tp Jo " + (100 * i + 100) + " 64 210");
            int before = Host.server.method_3780();
            particles();
            int from = Host.server.method_3780();
            // Tick reads on either side of each drain bound the window: to - from is the fewest
            // ticks it spanned and after - before the most.
            WorldCrates.waitTicks(i == 0 ? 40 : 10);
            int to = Host.server.method_3780();
            Map<String, Integer> counts = particles();
            int after = Host.server.method_3780();
            assertTrue(counts.containsKey(expected[i][0]) && Set.of(expected[i]).containsAll(counts.keySet()), EFFECTS[i] + ": " + counts);
            // one halo particle every second tick of those that ran between the two reads
            int halo = counts.getOrDefault("minecraft:end_rod", 0);
            if (i == 0) assertTrue(halo >= (to - from) / 2 - 1 && halo <= (after - before) / 2 + 1, "halo: " + halo + " in " + (to - from) + " to " + (after - before) + " ticks");
        }
    }
}
