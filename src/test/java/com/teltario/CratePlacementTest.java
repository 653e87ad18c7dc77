/*
 * Checks through console commands that placing a crate item puts a tagged block in the world,
 * records its spot in the crate's JSON file and raises hologram stands over it, and that breaking
 * it undoes all three. The "timed" crate is written with a time limit one hour ahead before the
 * host boots, so it exists from the start and is the crate the crate list hands out. Each test
 * uses its own player and its own x z column, so blocks and stands stay apart inside the one
 * shared server.
 */
package com.teltario;

import static com.teltario.WorldCrates.name;
import static com.teltario.WorldCrates.stands;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Placing and breaking crates, and the teltario.admin grant. */
class CratePlacementTest {

    @BeforeAll
    static void boot() {
        Host.clean();
        WorldCrates.write("timed", "'limited-time':true,'expiration-time':" + (System.currentTimeMillis() + 3_600_000L));
        Host.boot();
    }

    /** An op builds a crate with /teltario create; its item is left in hotbar slot 0. */
    private static void create(String op, String crate) {
        // The clicks on slots 81 and 53 go through the creation screen, and hotbar slot 0 is held
        // last so that later use lines act on the new crate item.
        Host.run("join " + op + " op", "/give " + op + " diamond 3", "as " + op + " /teltario create " + crate,
                "click " + op + " 81 0 quick_move", "click " + op + " 53", "hold " + op + " 0");
    }

    @Test
    void opPlacesACrateWithItsTagFileAndHologram() {
        create("Steve", "Box");
        // Using the top of the block at y 63 places the crate one above it, at y 64, which is
        // where the block, file and stand checks look.
        String out = Host.run("use Steve 2 63 2");
        assertTrue(out.contains("[Steve] [TeltaRio] Crate successfully placed!"), out);
        assertTrue(Host.run("block 2 64 2").contains("minecraft:chest {crate_id:\"box\"}"));
        assertTrue(Host.file("crates/box.json").contains("\"minecraft:overworld,2,64,2\""));
        var stands = stands(2, 2);
        // A crate without a time limit gets three stands; the lowest sits at 65.0, one block above
        // the crate at 64, and the top one carries the crate name.
        assertEquals(3, stands.size());
        assertEquals(65.0, stands.get(0).method_19538().field_1351);
        assertEquals("ʙᴏx", name(stands.get(2)));
    }

    @Test
    void limitedTimeCrateGetsAFourthHologramLine() {
        // the crate list (editor slot 11) hands out the item of the crate in its first slot
        Host.run("join Tim op", "as Tim /teltario editor", "click Tim 11", "click Tim 10", "close Tim", "hold Tim 0");
        assertTrue(Host.run("use Tim 4 63 4").contains("Crate successfully placed!"));
        var stands = stands(4, 4);
        // The fourth stand appears because "timed" has limited-time set with an expiry still in
        // the future.
        assertEquals(4, stands.size());
        assertTrue(name(stands.get(3)).startsWith("⌛"), name(stands.get(3)));
    }

    @Test
    void nonOpIsRefusedUntilGrantedTeltarioAdmin() {
        create("Olive", "Gift");
        Host.run("join Alex", "/give Alex chest{crate_id:\"gift\"}");

        // The refusal leaves no trace: the block stays air, gift.json gains no spot and no stands
        // appear.
        String out = Host.run("use Alex 6 63 6");
        assertTrue(out.contains("[Alex] [TeltaRio] You need the teltario.admin permission to open this crate!"), out);
        assertTrue(Host.run("block 6 64 6").contains("minecraft:air"));
        assertFalse(Host.file("crates/gift.json").contains("6,64,6"));
        assertTrue(stands(6, 6).isEmpty());

        Host.run("perm Alex teltario.admin");
        assertTrue(Host.run("use Alex 6 63 6").contains("[Alex] [TeltaRio] Crate successfully placed!"));
        assertTrue(Host.file("crates/gift.json").contains("\"minecraft:overworld,6,64,6\""));
    }

    @Test
    void onlyASneakingOpBreaksACrate() {
        create("Pat", "Brk");
        Host.run("use Pat 10 63 10", "join Carl", "sneak Carl on");
        // Neither a non-sneaking op nor a sneaking non-op removes the crate: the block and all
        // three stands remain.
        Host.run("break Pat 10 64 10", "break Carl 10 64 10");
        assertTrue(Host.run("block 10 64 10").contains("minecraft:chest {crate_id:\"brk\"}"));
        assertEquals(3, stands(10, 10).size());

        String out = Host.run("sneak Pat on", "break Pat 10 64 10");
        assertTrue(out.contains("[Pat] [TeltaRio] Crate removed."), out);
        assertTrue(Host.run("block 10 64 10").contains("minecraft:air"));
        assertFalse(Host.file("crates/brk.json").contains("10,64,10"));
        assertTrue(stands(10, 10).isEmpty());
    }
}
