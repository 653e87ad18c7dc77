/*
 * Runs in a fixed order on one server, because later tests depend on what earlier ones leave. The
 * setup writes 29 crates, a stats file and four ops. Create adds my_box and my_box_2, delete
 * removes one crate, and the key list gives keys to Alex. Screens are driven by slot clicks.
 * "quick_move" is a shift-click, and a button of 1 is a right click.
 */
package com.teltario;

import static com.teltario.Ui.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.google.gson.JsonObject;

/** /teltario create, the editor's main screen, the crate list (with its delete prompt), the key list. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CrateEditorTest {

    @BeforeAll
    static void boot() {
        Host.clean();
        long now = System.currentTimeMillis();
        // One timestamp is an hour old and the other is two days old, so the 24-hour count is 1.
        Host.write("stats.json", "{\"last-opened-crate\":\"Gold Crate\",\"total-opened\":7,\"open-timestamps\":["
                + (now - 3_600_000L) + "," + (now - 2 * 86_400_000L) + "]}");
        // 29 crates are more than one page holds, so the list opens as page 1 of 2.
        for (int i = 1; i <= 29; i++) {
            String id = String.format("c%02d", i);
            Host.write("crates/" + id + ".json", "{\"config-version\":3,\"name\":\"" + id + "\",\"items\":{}}");
        }
        Host.boot();
        Host.run("join Steve op", "join Alex op", "join Kim op", "join Lee op");
    }

    /** The crate shown in the list at the given slot: its display name, which is also its id here. */
    private static String crateAt(String player, int slot) {
        String d = Ui.describe(player, slot);
        // Takes the text between the first pair of double quotes in the slot's description.
        return d.substring(d.indexOf('"') + 1, d.indexOf('"', d.indexOf('"') + 1));
    }

    @Test @Order(1)
    void editorShowsStatisticsAndOpensTheLists() {
        String out = Host.run("as Alex /teltario editor", "screen Alex");
        has(out, "Total Crates: 29", "Opened (24h): 1", "Last Opened: Gold Crate");
        Host.run("click Alex 11");
        assertEquals("Crates (1/2)", Ui.title("Alex"));
        // Slot 49 goes back: from the crate list or key list to the main editor.
        Host.run("click Alex 49", "click Alex 15");
        assertEquals("Keys (1/2)", Ui.title("Alex"));
        Host.run("click Alex 49");
        assertEquals("TeltaRio Editor", Ui.title("Alex"));
        Host.run("click Alex 22");
        assertFalse(Host.player("Alex").hasScreenOpen());
    }

    @Test @Order(2)
    void createSavesTheItemsPutInTheScreen() {
        Host.run("/give Steve diamond 5", "/give Steve emerald 3", "as Steve /teltario create My Box");
        assertEquals("Create Crate: My Box", Ui.title("Steve"));
        // Slots 81 and 82 are shift-clicked to move the diamonds and emeralds from the player's
        // own inventory into the create screen. Slot 53 saves.
        String out = Host.run("click Steve 81 0 quick_move", "click Steve 82 0 quick_move", "click Steve 53");

        has(out, "Crate successfully created: My Box (ID: my_box)");
        assertFalse(Host.player("Steve").hasScreenOpen());
        JsonObject items = Ui.crate("my_box").getAsJsonObject("items");
        assertEquals(2, items.size());
        has(items.get("1").toString(), "minecraft:diamond", "Count:5b");
        has(items.get("2").toString(), "minecraft:emerald", "Count:3b");
        // Two rewards split 100 evenly, so each gets 50.0.
        assertEquals(50.0, items.getAsJsonObject("1").get("chance").getAsDouble());
        assertEquals(50.0, items.getAsJsonObject("2").get("chance").getAsDouble());
        assertEquals(1, Ui.count("Steve", "minecraft:chest", "crate_id:\"my_box\""));
        assertEquals(1, Ui.count("Steve", "minecraft:chest", "\"My Box Crate\""));

        // the same name again makes a second crate and leaves the first as it was
        Host.run("/give Steve gold_ingot 1", "as Steve /teltario create My Box", "click Steve 82 0 quick_move");
        // The name "My Box" gives the id my_box. When that id already exists, the suffix _2 is
        // added and the first crate is left unchanged.
        has(Host.run("click Steve 53"), "Crate successfully created: My Box (ID: my_box_2)");
        assertEquals(2, Ui.crate("my_box").getAsJsonObject("items").size());
        has(Ui.crate("my_box_2").getAsJsonObject("items").toString(), "minecraft:gold_ingot");
    }

    @Test @Order(3)
    void createRefusesAnEmptyScreenAndCancels() {
        // Saving an empty screen is refused with a sound, the screen stays open, and no file is
        // written.
        String out = Host.run("as Steve /teltario create Empty", "click Steve 53");
        has(out, "[Steve] sound minecraft:entity.villager.no");
        assertEquals("Create Crate: Empty", Ui.title("Steve"));

        // Slot 45 cancels and closes the screen without writing crates/empty.json.
        Host.run("click Steve 45");
        assertFalse(Host.player("Steve").hasScreenOpen());
        assertFalse(Files.exists(Host.config().resolve("crates/empty.json")));
    }

    @Test @Order(4)
    void crateListGivesOpensSettingsAndPages() {
        Host.run("as Kim /teltario editor", "click Kim 11");
        String first = crateAt("Kim", 10);
        // A plain click on a list entry gives that crate's item.
        has(Host.run("click Kim 10"), "You received the " + first + " crate!");
        assertEquals(1, Ui.count("Kim", "minecraft:chest", "crate_id:\"" + first + "\""));

        Host.run("click Kim 53");
        assertEquals("Crates (2/2)", Ui.title("Kim"));
        String onPage2 = crateAt("Kim", 10);
        Host.run("click Kim 10");
        assertEquals(1, Ui.count("Kim", "minecraft:chest", "crate_id:\"" + onPage2 + "\""));
        // Slot 53 on the last page leaves the page unchanged.
        Host.run("click Kim 53");
        assertEquals("Crates (2/2)", Ui.title("Kim"));
        // The first click on slot 45 goes back to page 1, and the second leaves it there.
        Host.run("click Kim 45", "click Kim 45");
        assertEquals("Crates (1/2)", Ui.title("Kim"));

        String second = crateAt("Kim", 11);
        // A shift right-click on an entry opens that crate's settings.
        Host.run("click Kim 11 1 quick_move");
        assertEquals("Crate Settings: " + second, Ui.title("Kim"));
    }

    @Test @Order(5)
    void shiftClickAsksBeforeDeleting() {
        Host.run("as Lee /teltario editor", "click Lee 11");
        String doomed = crateAt("Lee", 12);
        // A shift left-click asks for confirmation before deleting.
        Host.run("click Lee 12 0 quick_move");
        assertEquals("Delete Crate?", Ui.title("Lee"));
        has(Ui.describe("Lee", 11), "\"Confirm\"");
        has(Ui.describe("Lee", 15), "\"Cancel\"");

        // Cancel returns to the list with the file and the entry's position unchanged.
        Host.run("click Lee 15");
        assertEquals("Crates (1/2)", Ui.title("Lee"));
        assertTrue(Files.exists(Host.config().resolve("crates/" + doomed + ".json")));
        assertEquals(doomed, crateAt("Lee", 12));

        // Confirm deletes the file and rebuilds the list. Page 2 is then checked too, so the crate
        // is gone everywhere.
        has(Host.run("click Lee 12 0 quick_move", "click Lee 11"), "Crate removed.");
        assertTrue(Ui.title("Lee").startsWith("Crates (1/"), Ui.title("Lee"));
        assertFalse(Files.exists(Host.config().resolve("crates/" + doomed + ".json")));
        assertEquals(-1, Ui.slot("Lee", "\"" + doomed + "\""));
        Host.run("click Lee 53");
        assertEquals(-1, Ui.slot("Lee", "\"" + doomed + "\""));
    }

    @Test @Order(6)
    void keyListGivesOneKeyOrTheChosenAmount() {
        Host.run("as Alex /teltario editor", "click Alex 15");
        String key = crateAt("Alex", 10);
        assertTrue(key.endsWith(" Key"), key);
        key = key.replace(" Key", "");
        String tag = "crate_key:\"" + key + "\"";
        // A plain click on a key entry gives one key.
        has(Host.run("click Alex 10"), "You received the " + key + " key!");
        assertEquals(1, Ui.count("Alex", "minecraft:tripwire_hook", tag));

        // A right click opens the amount screen, and slot 22 adds 16 keys, which makes 17.
        Host.run("click Alex 10 1");
        assertEquals("Key Amount: " + key, Ui.title("Alex"));
        Host.run("click Alex 22");
        assertFalse(Host.player("Alex").hasScreenOpen());
        assertEquals(17, Ui.count("Alex", "minecraft:tripwire_hook", tag));

        Host.run("as Alex /teltario editor", "click Alex 15", "click Alex 10 0 quick_move", "click Alex 24");
        // The shift-click and slot 24 together add 64 keys: 17 + 64 = 81.
        assertEquals(81, Ui.count("Alex", "minecraft:tripwire_hook", tag));
    }
}
