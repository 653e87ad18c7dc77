/*
 * Runs the admin commands against one booted server that shares four crate files across all its
 * tests. Each test uses its own player names, and most use their own crates. Chat lines, clicks
 * and console commands go through Host.run, which returns the output lines they produced. The
 * tests check those lines, screen titles, inventories and files on disk. Reward papers are built
 * through the same rewardgen click-and-chat sequence that the first test walks through step by
 * step.
 */
package com.teltario;

import static com.teltario.Ui.has;
import static com.teltario.Ui.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** /teltario rewardgen and its paper, keygive, keygiveall, remove, reload, the aliases and completion (the complete console line). */
class AdminCommandTest {

    /**
     * The files are written before Host.boot so they load at start. "edit" alone has a location,
     * at 7,64,7, and the hologram and reload checks use it.
     */
    @BeforeAll
    static void boot() {
        Host.clean();
        for (String id : new String[]{"gift", "gone", "alias"}) {
            Host.write("crates/" + id + ".json", "{\"config-version\":3,\"name\":\"" + id + "\",\"items\":{}}");
        }
        Host.write("crates/edit.json", "{\"config-version\":3,\"name\":\"Before\",\"locations\":[\"minecraft:overworld,7,64,7\"],\"items\":{}}");
        Host.boot();
    }

    /** Builds a reward paper through the rewardgen screen and its chat prompts. */
    private static String rewardPaper(String p, String name, String command) {
        // The sequence clicks slot 11 and types the name, clicks slot 15 and types the command,
        // then clicks slot 26 to create the paper.
        return Host.run("as " + p + " /teltario rewardgen", "click " + p + " 11", "as " + p + " " + name,
                "click " + p + " 15", "as " + p + " " + command, "click " + p + " 26");
    }

    /** Armor stand holograms standing over the block at x, z (a whole number). */
    private static int holograms(int x, int z) {
        String out = Host.run("entities");
        // Armor stands sit at the block centre, x.50 and z.50. A limit of -1 keeps any trailing
        // empty piece, so pieces minus one equals the number of matches: three matching lines give
        // four pieces, which counts as 3.
        return out.split("at " + x + ".50 [0-9.]+ " + z + ".50 .*teltario_hologram", -1).length - 1;
    }

    @Test
    void rewardGenAsksNameAndCommandAndGivesThePaper() {
        Host.run("join Ray op", "as Ray /teltario rewardgen");
        assertEquals("Reward Generator", Ui.title("Ray"));
        // Slot 26 is refused while the name or command is unset, and the screen stays open.
        String out = Host.run("click Ray 26");
        has(out, "Set the reward name and command first!", "sound minecraft:entity.villager.no");
        assertEquals("Reward Generator", Ui.title("Ray"));

        has(Host.run("click Ray 11"), "Please type the reward name in chat");
        // The screen closes while a chat prompt waits, so the next chat line is taken as the
        // answer.
        assertFalse(Host.player("Ray").hasScreenOpen());
        has(Host.run("as Ray Emerald Gift"), "Reward name set!");
        has(Ui.describe("Ray", 11), "Emerald Gift");
        Host.run("click Ray 15");
        has(Host.run("as Ray give %player% emerald 2"), "Reward command set!");
        has(Ui.describe("Ray", 15), "\"give %player% emerald 2\"");
        Host.run("click Ray 11");
        // Typing "cancel" at a prompt reopens the generator and keeps the name set earlier.
        has(Host.run("as Ray cancel"), "Action cancelled.");
        assertEquals("Reward Generator", Ui.title("Ray"));

        has(Host.run("click Ray 26"), "Reward successfully created");
        assertFalse(Host.player("Ray").hasScreenOpen());
        assertEquals(1, Ui.count("Ray", "minecraft:paper", "\"Emerald Gift\" lore [\"Right-click to use.\"] nbt {reward_cmd:\"give %player% emerald 2\",reward_sig:\""));
    }

    @Test
    void rewardPaperRunsItsCommandForThePlayer() {
        Host.run("join Pam op");
        rewardPaper("Pam", "Gems", "give %player% emerald 2");
        // Two papers are made so the test can show that using one consumes exactly one.
        rewardPaper("Pam", "Gems", "give %player% emerald 2");
        assertEquals(2, Ui.count("Pam", "minecraft:paper", "reward_cmd"));

        has(Host.run("hold Pam 0", "useitem Pam"), "Reward used!");
        // The command gives 2 emeralds, so a count of 2 shows it ran exactly once, with %player%
        // filled in.
        assertEquals(2, Ui.count("Pam", "minecraft:emerald", ""));
        assertEquals(1, Ui.count("Pam", "minecraft:paper", "reward_cmd"));

        // a paper whose command no rewardgen signed runs nothing
        Host.run("join Nat", "/give Nat paper{reward_cmd:\"give Nat diamond 64\"}");
        lacks(Host.run("useitem Nat"), "Reward used!");
        // This waits one second for diamonds and expects none to arrive, because the paper has no
        // reward_sig.
        assertFalse(Host.await(1, () -> Ui.count("Nat", "minecraft:diamond", "") > 0), "the command ran");
    }

    @Test
    void keyGiveAndKeyGiveAll() {
        Host.run("join Kay op", "join Lou");
        String tag = "crate_key:\"gift\"";
        // With no player or amount, keygive gives one key to the sender; otherwise it gives the
        // named player that amount.
        Host.run("as Kay /teltario keygive gift", "as Kay /teltario keygive gift Lou 3");
        assertEquals(1, Ui.count("Kay", "minecraft:tripwire_hook", tag));
        assertEquals(3, Ui.count("Lou", "minecraft:tripwire_hook", tag));

        has(Host.run("/teltario keygiveall gift 2"), "[Server] [TeltaRio] Successfully gave 2x gift key(s) to everyone online.");
        Host.run("as Kay /teltario keygiveall gift");
        // Kay has 1, plus 2 from the console, plus 1 from a keygiveall with no amount, which makes
        // 4. Lou has 3 + 2 + 1 = 6.
        assertEquals(4, Ui.count("Kay", "minecraft:tripwire_hook", tag));
        assertEquals(6, Ui.count("Lou", "minecraft:tripwire_hook", tag));

        has(Host.run("as Kay /teltario keygive nope"), "[Kay] [TeltaRio] Crate not found: nope");
        has(Host.run("/teltario keygiveall nope 3"), "[Server] [TeltaRio] Crate not found: nope");
    }

    @Test
    void removeDropsHologramsFileAndLocations() {
        Host.run("join Mo op", "as Mo /teltario editor", "click Mo 11");
        // The "gone" crate item is taken from the list and placed by using the top of block
        // 5,63,5, so the crate sits at 5,64,5.
        Host.run("click Mo " + Ui.slot("Mo", "\"gone\""), "close Mo", "hold Mo 0", "use Mo 5 63 5");
        assertEquals(3, holograms(5, 5));
        has(Host.run("use Mo 5 64 5"), "You need a key to open this crate!");

        has(Host.run("as Mo /teltario remove gone"), "[Mo] [TeltaRio] Crate removed.");
        assertEquals(0, holograms(5, 5));
        assertFalse(Files.exists(Host.config().resolve("crates/gone.json")));
        // Once the crate is removed, the block at that spot is no longer a crate and using it
        // prints nothing.
        assertEquals("", Host.run("use Mo 5 64 5"));
    }

    @Test
    void reloadReadsHandEditedAndOldFiles() {
        Host.run("join Rex op");
        assertEquals(3, holograms(7, 7));
        // Switching limited-time on is matched by one more hologram stand over 7,7 after reload: 3
        // stands become 4.
        Host.write("crates/edit.json", Host.file("crates/edit.json").replace("\"Before\"", "\"After\",\"limited-time\":true"));
        // A file with no config-version, an unknown icon and the SPIN animation is rewritten on
        // reload as version 3, with the chest icon and CSGO, as the asserts check.
        Host.write("crates/old.json", "{\"name\":\"Old\",\"icon\":\"minecraft:no_such_block\",\"animation\":\"SPIN\",\"items\":{}}");

        has(Host.run("as Rex /teltario reload"), "Plugin successfully reloaded!");
        assertEquals(4, holograms(7, 7));
        JsonObject old = Ui.crate("old");
        assertEquals(3, old.get("config-version").getAsInt());
        assertEquals("Old", old.get("name").getAsString());
        assertEquals("minecraft:chest", old.get("icon").getAsString());
        assertEquals("CSGO", old.get("animation").getAsString());

        Host.run("as Rex /teltario editor", "click Rex 11");
        assertTrue(Ui.slot("Rex", "\"After\"") > 0);
        assertEquals(-1, Ui.slot("Rex", "\"Before\""));
        assertTrue(Ui.slot("Rex", "minecraft:chest x1 \"Old\"") > 0);
    }

    @Test
    void aliasesRefuseNonOpsAndCompleteCrateIds() {
        Host.run("join Sal op", "join Tom");
        Host.run("as Sal /cc editor");
        assertEquals("TeltaRio Editor", Ui.title("Sal"));
        Host.run("close Sal", "as Sal /crates keygive alias");
        assertEquals(1, Ui.count("Sal", "minecraft:tripwire_hook", "crate_key:\"alias\""));

        for (String root : new String[]{"teltario", "cc"}) {
            // A non-op gets "Unknown or incomplete command" from both roots, and the keygive after
            // it gives nothing.
            has(Host.run("as Tom /" + root + " editor"), "[Tom] Unknown or incomplete command");
            Host.run("as Tom /" + root + " keygive alias");
        }
        assertFalse(Host.player("Tom").hasScreenOpen());
        assertEquals(0, Ui.count("Tom", "minecraft:tripwire_hook", ""));

        for (String line : new String[]{"/cc keygive ", "/teltario keygiveall ", "/teltario remove "}) {
            // Crate ids come back in alphabetical order for each of the three argument positions.
            has(Host.run("complete Sal " + line), "[Sal] completions: alias edit gift");
        }
        assertEquals("[Tom] completions: ", Host.run("complete Tom /teltario "));

        // Granting teltario.admin is enough for a non-op to use the commands.
        Host.run("perm Tom teltario.admin", "as Tom /crates editor");
        assertEquals("TeltaRio Editor", Ui.title("Tom"));
    }
}
