/*
 * Covers selective crates, where the player picks a reward, and the left-click preview of a
 * crate's rewards. Two crates are written before boot: "pick" at 40,64,0 and "big" at 42,64,0. The
 * tests read screen titles, screen dumps and inventory counts.
 */
package com.teltario;

import static com.teltario.WorldCrates.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.Main;

/** Selective crates and the preview of a crate's rewards. */
class CrateChoiceAndPreviewTest {

    @BeforeAll
    static void boot() {
        Host.clean();
        // "pick" is selective, with two rewards at chance 50 each: 2 diamonds and 1 emerald.
        WorldCrates.write("pick", "'selective-crate':true,'items':{'1':{'itemNbt':'{id:\"minecraft:diamond\",Count:2b}','chance':50},"
                + "'2':{'itemNbt':'{id:\"minecraft:emerald\",Count:1b}','chance':50}}", "40,64,0");
        StringBuilder items = new StringBuilder();
        // Reward i is i diamonds at chance i, so each slot can be identified by its stack size and
        // shown chance.
        for (int i = 1; i <= 30; i++) items.append(i > 1 ? "," : "").append("'").append(i).append("':{'itemNbt':'{id:\"minecraft:diamond\",Count:")
                .append(i).append("b}','chance':").append(i).append("}");
        WorldCrates.write("big", "'items':{" + items + "}", "42,64,0");
        Host.boot();
    }

    /**
     * The title is reduced to plain text, without formatting, so it can be compared as a string.
     */
    private static String title(String player) {
        return Main.plain(Host.player(player).getScreenTitle());
    }

    @Test
    void selectiveCrateGivesTheChosenRewardForAKey() {
        Host.run("join Gus", "/teltario keygive pick Gus 1");
        String out = Host.run("use Gus 40 64 0", "screen Gus");
        assertTrue(out.contains("[Gus] [TeltaRio] Opening crate..."), out);
        assertEquals("Select Reward: pick (1/1)", title("Gus"));
        assertTrue(out.contains("slot 10: minecraft:diamond x2 \"Diamond\" lore [\" \", \"Click to claim!\"]"), out);
        assertTrue(out.contains("slot 11: minecraft:emerald x1"), out);
        // The key stays in hand while the choice screen is open and is taken only when a reward is
        // claimed.
        assertEquals(1, count("Gus", "minecraft:tripwire_hook"));

        out = Host.run("click Gus 11");
        assertTrue(out.contains("[Gus] [TeltaRio] You won: Emerald"), out);
        assertEquals(1, count("Gus", "minecraft:emerald"));
        assertEquals(0, count("Gus", "minecraft:tripwire_hook"));
        assertFalse(Host.player("Gus").hasScreenOpen());
        assertTrue(Host.file("stats.json").contains("\"last-opened-crate\": \"pick\""));
    }

    @Test
    void selectiveClickWithoutAKeyInHandClosesWithNoKey() {
        Host.run("join Hub", "/teltario keygive pick Hub 1", "use Hub 40 64 0");
        // Holding hotbar slot 1 leaves no key in hand at the click, so the screen closes with no
        // reward and the key is kept.
        String out = Host.run("hold Hub 1", "click Hub 10");
        assertTrue(out.contains("[Hub] [TeltaRio] You need a key to open this crate!"), out);
        assertFalse(Host.player("Hub").hasScreenOpen());
        assertEquals(0, count("Hub", "minecraft:diamond"));
        assertEquals(1, count("Hub", "minecraft:tripwire_hook"));
    }

    @Test
    void leftClickPreviewsTheRewardsWithTheirChancesPagedBy28() {
        Host.run("join Hal");
        // A left click opens the preview. Slots 10-16, 19-25, 28-34 and 37-43 hold 7 each, which
        // is 28 per page, so 30 rewards fill two pages.
        String out = Host.run("attack Hal 42 64 0", "screen Hal");
        assertEquals("Preview: big (1/2)", title("Hal"));
        // The percentage shown is the stored chance itself: reward 1 reads 1.0%, although the
        // chances add up to 465.
        assertTrue(out.contains("slot 10: minecraft:diamond x1 \"Diamond\" lore [\" \", \"Chance: 1.0%\"]"), out);
        assertTrue(out.contains("slot 43: minecraft:diamond x28 \"Diamond\" lore [\" \", \"Chance: 28.0%\"]"), out);
        assertEquals(28, out.lines().filter(l -> l.contains(": minecraft:diamond")).count());

        // Slot 53 turns to the next page, which holds rewards 29 and 30 in slots 10 and 11.
        out = Host.run("click Hal 53", "screen Hal");
        assertEquals("Preview: big (2/2)", title("Hal"));
        assertTrue(out.contains("slot 10: minecraft:diamond x29"), out);
        assertTrue(out.contains("slot 11: minecraft:diamond x30 \"Diamond\" lore [\" \", \"Chance: 30.0%\"]"), out);
        assertEquals(2, out.lines().filter(l -> l.contains(": minecraft:diamond")).count());

        // with a screen open, or sneaking, a left click opens nothing
        assertEquals("", Host.run("attack Hal 42 64 0"));
        Host.run("close Hal", "sneak Hal on");
        assertEquals("", Host.run("attack Hal 42 64 0"));
        assertFalse(Host.player("Hal").hasScreenOpen());
    }
}
