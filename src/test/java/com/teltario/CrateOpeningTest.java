/*
 * Opens placed crates with keys through each animation and checks win effects, particle counts,
 * stats, the draw odds and the refusal cases. Every crate is written before boot at its own x, two
 * blocks apart, on one shared server. Crates with no items of their own pay 2 diamonds, as the
 * assertions show. Tests drain the particle counts before the step they measure, so earlier
 * effects are not counted.
 */
package com.teltario;

import static com.teltario.WorldCrates.count;
import static com.teltario.WorldCrates.particles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.server.Main;

/** Opening placed crates with keys, their animations, win effects and refusals. */
class CrateOpeningTest {
    private static final String KEY = "minecraft:tripwire_hook", DIAMOND = "minecraft:diamond";

    @BeforeAll
    static void boot() {
        Host.clean();
        WorldCrates.write("case", "'animation':'CSGO','effect':'FIREWORK'", "20,64,0");
        WorldCrates.write("spin", "'animation':'FLOAT_SPIN','effect':'SPIRAL'", "22,64,0");
        WorldCrates.write("slide", "'animation':'SLOT_SLIDE','effect':'FLAME_RING'", "24,64,0");
        WorldCrates.write("meteor", "'animation':'METEOR','effect':'ENCHANT'", "26,64,0");
        WorldCrates.write("burst", "'animation':'FIREWORK_BURST'", "28,64,0");
        WorldCrates.write("perm", "'required-permission':'vip.box'", "30,64,0");
        WorldCrates.write("once", "'one-time-crate':true", "32,64,0");
        WorldCrates.write("empty", "'items':{}", "34,64,0");
        // Chance 0 for the diamonds and 100 for the emerald, so every draw should give the
        // emerald.
        WorldCrates.write("odds", "'items':{'1':{'itemNbt':'{id:\"minecraft:diamond\",Count:2b}','chance':0},"
                + "'2':{'itemNbt':'{id:\"minecraft:emerald\",Count:1b}','chance':100}}", "36,64,0");
        Host.boot();
    }

    private static JsonObject stats() {
        return JsonParser.parseString(Host.file("stats.json")).getAsJsonObject();
    }

    private static void sleep(double seconds) {
        LockSupport.parkNanos((long) (seconds * 1e9));
    }

    @Test
    void csgoUsesAKeyLogsTheOpenAndPaysOnceWhenClosedEarly() {
        Host.run("join Ann", "/teltario keygive case Ann 2");
        // Two keys are given and one is taken as the crate opens, which leaves 1.
        String out = Host.run("use Ann 20 64 0");
        assertTrue(out.contains("[Ann] [TeltaRio] Opening crate..."), out);
        assertEquals(1, count("Ann", KEY));
        assertTrue(Main.plain(Host.player("Ann").getScreenTitle()).contains("Crate Opening"));
        assertEquals("case", stats().get("last-opened-crate").getAsString());

        particles();
        // Closing the CSGO screen early pays the reward at once, with a firework burst of 20
        // particles.
        out = Host.run("click Ann 22", "close Ann");
        assertTrue(out.contains("[Ann] [TeltaRio] You won: diamond"), out);
        assertEquals(2, count("Ann", DIAMOND));
        assertEquals(20, particles().get("minecraft:firework"));

        // Over the next second no second payment arrives, and exactly one win line was printed.
        assertFalse(Host.await(1, () -> count("Ann", DIAMOND) > 2), "paid twice");
        assertEquals(1, Host.output().stream().filter(l -> l.startsWith("[Ann] [TeltaRio] You won")).count());
    }

    @Test
    void theDrawFollowsTheChances() {
        Host.run("join Ola", "/teltario keygive odds Ola 5");
        // Five opens give five emeralds and no diamonds, so the chance-0 reward is never drawn.
        for (int i = 0; i < 5; i++) Host.run("use Ola 36 64 0", "close Ola");
        assertEquals(5, count("Ola", "minecraft:emerald"));
        assertEquals(0, count("Ola", DIAMOND));
    }

    @Test
    void floatSpinRaisesAnItemOverTheBlockAndPaysAtItsEnd() {
        particles();
        Host.run("join Ben", "/teltario keygive spin Ben 2");
        assertTrue(Host.run("use Ben 22 64 0").contains("[Ben] [TeltaRio] Opening crate..."));
        // The spinning item is found by its x of 22.5, the centre of block 22.
        class_1542 item = (class_1542) Host.server.getOverworld().getEntities().stream()
                .filter(e -> e instanceof class_1542 && e.method_19538().field_1352 == 22.5).findFirst().orElseThrow();
        double y = item.method_19538().field_1351;

        // a second open while the animation runs does nothing and keeps the key
        assertFalse(Host.run("use Ben 22 64 0").contains("Opening crate"));
        assertEquals(1, count("Ben", KEY));
        sleep(1);
        // After one second the item has risen by more than 0.2 and no screen has opened.
        assertTrue(item.method_19538().field_1351 > y + 0.2, "rises: " + item.method_19538());
        assertFalse(Host.player("Ben").hasScreenOpen());

        assertTrue(Host.awaitOutput(8, "[Ben] [TeltaRio] You won: diamond"));
        assertTrue(item.method_31481());
        assertEquals(2, count("Ben", DIAMOND));
        // the spiral puts one particle a tick for 40 ticks
        int[] spiral = {0};
        // Counts are added up across polls until they reach the 40 particles of the spiral.
        assertTrue(Host.await(10, () -> (spiral[0] += particles().getOrDefault("minecraft:effect", 0)) >= 40));
        WorldCrates.waitTicks(5);
        // After five more ticks the total must still be exactly 40, so the spiral stopped and did
        // not overshoot.
        assertEquals(40, spiral[0] + particles().getOrDefault("minecraft:effect", 0));
    }

    @Test
    void otherAnimationsOpenAScreenTakeAnOffhandKeyAndPlayTheirWinEffect() {
        // no effect first, while the world is quiet
        String[][] cases = {{"Bea", "burst", "28", ""}, {"Sly", "slide", "24", "minecraft:flame"}, {"Meg", "meteor", "26", "minecraft:enchant"}};
        // Waits up to 6 seconds for a quiet 0.2-second window, because the burst case expects no
        // particles at all.
        Host.await(6, () -> {
            particles();
            sleep(0.2);
            return particles().isEmpty();
        });
        for (String[] c : cases) {
            String p = c[0];
            // The key is moved to the offhand, and the open still takes it.
            Host.run("join " + p, "/teltario keygive " + c[1] + " " + p, "swap " + p);
            assertTrue(Host.run("use " + p + " " + c[2] + " 64 0").contains("Opening crate..."), c[1]);
            assertTrue(Host.player(p).hasScreenOpen(), c[1]);
            assertEquals(0, count(p, KEY), c[1]);
            particles();
            // a click in the animation screen takes nothing
            assertTrue(Host.run("click " + p + " 13", "close " + p).contains("[" + p + "] [TeltaRio] You won: diamond"), c[1]);
            assertEquals(2, count(p, DIAMOND));
            // Nothing from the animation screen, such as its glass panes, ends up in the player's
            // inventory.
            assertEquals(0, count(p, "minecraft:black_stained_glass_pane"), c[1]);
            sleep(0.5);
            var counts = particles();
            if (c[3].isEmpty()) {
                assertTrue(counts.isEmpty(), counts.toString());
            } else {
                int n = counts.getOrDefault(c[3], 0);
                // The effect is spread over several ticks, so half a second shows only part of it:
                // up to 480 for slide and 200 for the others.
                assertTrue(n > 0 && n < (c[1].equals("slide") ? 480 : 200), c[1] + " spreads over ticks: " + counts);
            }
        }
    }

    @Test
    void aRewardThatDoesNotFitIsDropped() {
        // 2240 stone is 35 stacks of 64. With the one remaining key in the 36th slot the inventory
        // is full, so the diamonds are dropped near the player.
        Host.run("join Fay", "/teltario keygive case Fay 2", "/give Fay stone 2240", "use Fay 20 64 0");
        assertTrue(Host.run("close Fay").contains("[Fay] [TeltaRio] You won: diamond"));
        assertEquals(0, count("Fay", DIAMOND));
        assertTrue(Host.server.getOverworld().getEntities().stream().anyMatch(e -> e instanceof class_1542 i
                && Main.describe(i.getStack()).startsWith(DIAMOND + " x2") && near(i, Host.player("Fay"))));
    }

    private static boolean near(class_1297 a, class_1297 b) {
        return a.method_19538().method_1025(b.method_19538()) < 4;
    }

    @Test
    void refusals() {
        Host.run("join Dan", "join Eve op");
        String out = Host.run("use Dan 20 64 0");
        assertTrue(out.contains("[Dan] [TeltaRio] You need a key to open this crate!"), out);
        assertFalse(Host.player("Dan").hasScreenOpen());
        // keys in hotbar slots 0 (perm), 1 (once), 2 (case) and 3 (empty)
        Host.run("/teltario keygive perm Dan 1", "/teltario keygive once Dan 2", "/teltario keygive case Dan 2", "/teltario keygive empty Dan 1");

        // a required permission: refused without it, ops pass, and so does a player granted it
        out = Host.run("use Dan 30 64 0");
        // A missing permission refuses the open and keeps the key: the 1 + 2 + 2 + 1 keys given
        // make 6.
        assertTrue(out.contains("[Dan] [TeltaRio] You need the vip.box permission to open this crate!"), out);
        assertEquals(6, count("Dan", KEY));
        assertTrue(Host.run("/teltario keygive perm Eve 1", "use Eve 30 64 0").contains("[Eve] [TeltaRio] Opening crate..."));
        // Once granted vip.box, Dan opens it, which uses one key.
        assertTrue(Host.run("perm Dan vip.box", "use Dan 30 64 0").contains("[Dan] [TeltaRio] Opening crate..."));
        Host.run("close Dan");

        // one time only: the second open is refused and keeps the key
        Host.run("hold Dan 1", "use Dan 32 64 0", "close Dan");
        out = Host.run("use Dan 32 64 0");
        assertTrue(out.contains("[Dan] [TeltaRio] You have already opened this crate!"), out);
        // The one-time open used one more key, so 6 - 1 - 1 = 4, and the refused second open takes
        // none.
        assertEquals(4, count("Dan", KEY));
        assertTrue(Host.file("crates/once.json").contains(Host.player("Dan").method_5845()));

        // a second open while the animation screen is open does nothing
        assertTrue(Host.run("hold Dan 2", "use Dan 20 64 0").contains("Opening crate..."));
        // A second use while the animation screen is open prints nothing and leaves 3 keys.
        assertEquals("", Host.run("use Dan 20 64 0"));
        assertEquals(3, count("Dan", KEY));
        Host.run("close Dan");

        out = Host.run("hold Dan 3", "use Dan 34 64 0");
        // A crate with no items answers "Crate not found" and opens no screen.
        assertTrue(out.contains("[Dan] [TeltaRio] Crate not found: empty"), out);
        assertFalse(Host.player("Dan").hasScreenOpen());
    }
}
