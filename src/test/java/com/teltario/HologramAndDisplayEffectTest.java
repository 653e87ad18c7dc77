package com.teltario;

import static com.teltario.WorldCrates.name;
import static com.teltario.WorldCrates.particles;
import static com.teltario.WorldCrates.stands;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 7 and 8 of issue 4: holograms over placed crates and the display effects around them. */
class HologramAndDisplayEffectTest {
    private static final String[] EFFECTS = {"HALO", "MAGIC_SWIRL", "FLAME_PULSE", "SPARKLE", "VOID_SPIRAL", "AURORA"};

    @BeforeAll
    static void boot() {
        Host.clean();
        WorldCrates.write("glow", "", "40,64,40");
        WorldCrates.write("count", "'limited-time':true,'expiration-time':" + (System.currentTimeMillis() + 9_050_000L), "56,64,40");
        for (int i = 0; i < EFFECTS.length; i++) WorldCrates.write("fx" + i, "'display-effect':'" + EFFECTS[i] + "'", (100 * i + 100) + ",64,200");
        Host.boot();
    }

    /** The crate list slot (editor slot 11) of a crate: its place in the crate map on the 7-wide grid. */
    private static int listSlot(String id) {
        int i = new ArrayList<>(TeltaRio.getInstance().getCrateManager().getCrates().keySet()).indexOf(id);
        return 10 + i / 7 * 9 + i % 7;
    }

    @Test
    void hologramsAreMadeAtStartOnColourAndTimeChangesAndFollowTheirChunk() {
        assertEquals(3, stands(40, 40).size());
        assertTrue(stands(40, 40).get(2).getCustomName().getString().startsWith("§b§l"));

        String settings = "click Ivy " + listSlot("glow") + " 1";
        Host.run("join Ivy op", "as Ivy /teltario editor", "click Ivy 11", settings, "click Ivy 31", "click Ivy 10");
        var stands = stands(40, 40);
        assertEquals(3, stands.size());
        assertTrue(stands.get(2).getCustomName().getString().startsWith("§0§l"), stands.get(2).getCustomName().getString());

        String out = Host.run("close Ivy", "as Ivy /teltario editor", "click Ivy 11", settings, "click Ivy 32", "click Ivy 15", "as Ivy 2h");
        assertTrue(out.contains("Crate successfully activated for 2 hours!"), out);
        assertEquals(4, stands(40, 40).size());

        Host.run("unload 2 2");
        assertTrue(stands(40, 40).isEmpty());
        Host.run("load 2 2");
        assertEquals(4, stands(40, 40).size());
    }

    @Test
    void limitedTimeTopLineShowsTheTimeLeftInChangingColours() {
        var top = stands(56, 40).get(3);
        assertTrue(Host.await(2, () -> name(top).equals("⌛ ʟɪᴍɪᴛᴇᴅ ᴛɪᴍᴇ (2ʜ 30ᴍ)")), name(top));
        String colours = top.getCustomName().toString();
        assertTrue(colours.contains("\"color\":\"#"), colours);
        assertTrue(Host.await(1, () -> !top.getCustomName().toString().equals(colours)));
    }

    @Test
    void displayEffectsSpawnEverySecondTickOnlyWithAPlayerNear() {
        Host.run("join Jo", "tp Jo 1000 64 1000");
        particles();
        LockSupport.parkNanos(300_000_000);
        assertEquals(Map.of(), particles());

        String[][] expected = {{"minecraft:end_rod"}, {"minecraft:witch"}, {"minecraft:flame"}, {"minecraft:firework"}, {"minecraft:portal"},
                {"minecraft:end_rod", "minecraft:enchant"}};
        for (int i = 0; i < EFFECTS.length; i++) {
            Host.run("tp Jo " + (100 * i + 100) + " 64 210");
            particles();
            int from = Host.server.method_3780();
            LockSupport.parkNanos(i == 0 ? 1_000_000_000 : 500_000_000);
            Map<String, Integer> counts = particles();
            int ticks = Host.server.method_3780() - from;
            assertTrue(counts.containsKey(expected[i][0]) && Set.of(expected[i]).containsAll(counts.keySet()), EFFECTS[i] + ": " + counts);
            if (i == 0) assertTrue(Math.abs(counts.get("minecraft:end_rod") - ticks / 2) <= 2, "halo: " + counts + " in " + ticks + " ticks");
        }
    }
}
