/*
 * Drives the crate settings screen as an op through console clicks and reads each change back from
 * the crate's JSON file, the open screen's title and the described slots. Crate files are written
 * before boot, each reward a diamond stack whose count and chance both equal its number, and each
 * test works on its own crate so saved changes don't leak between tests. Button 0 is a left click,
 * 1 a right click, and the quick_move and clone kinds are shift and clone clicks. Some buttons
 * close the screen and take the player's next chat line as an answer, after which the screen comes
 * back.
 */
package com.teltario;

import static com.teltario.Ui.has;
import static com.teltario.Ui.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** The crate settings screen, its sub-screens and the chat prompts it starts. */
class CrateSettingsTest {

    @BeforeAll
    static void boot() {
        Host.clean();
        for (String id : new String[]{"menu", "guard", "looks", "keyed", "timed"}) crateFile(id, 2);
        crateFile("odds", 2);
        crateFile("many", 30);
        // The required-permission member is spliced in front of config-version by a text replace,
        // so "menu" starts with old.node and the reset below has something to clear.
        Host.write("crates/menu.json", Host.file("crates/menu.json").replace("\"config-version\"", "\"required-permission\":\"old.node\",\"config-version\""));
        Host.boot();
    }

    /** A crate file with n diamond rewards whose chances are 1, 2, ... n. */
    private static void crateFile(String id, int n) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            // For n = 2 this builds "1" with Count:1b and chance 1, then "2" with Count:2b and
            // chance 2, the members joined by commas.
            items.append(i > 1 ? "," : "").append("\"").append(i).append("\":{\"itemNbt\":\"{id:\\\"minecraft:diamond\\\",Count:")
                    .append(i).append("b}\",\"chance\":").append(i).append("}");
        }
        Host.write("crates/" + id + ".json", "{\"config-version\":3,\"name\":\"" + id + "\",\"items\":{" + items + "}}");
    }

    /** Opens the crate's settings the way an admin does: editor, crate list, right click on the crate. */
    private static void settings(String player, String crate) {
        Host.run("as " + player + " /teltario editor", "click " + player + " 11");
        // The crate is found by its quoted name in the list; the right click opens its settings,
        // whereas a left click on a list entry hands out the crate item.
        Host.run("click " + player + " " + Ui.slot(player, "\"" + crate + "\"") + " 1");
        assertEquals("Crate Settings: " + crate, Ui.title(player));
    }

    private static double chance(String crate, int item) {
        return Ui.crate(crate).getAsJsonObject("items").getAsJsonObject(String.valueOf(item)).get("chance").getAsDouble();
    }

    @Test
    void settingsButtonsOpenTheirScreens() {
        Host.run("join Ann op");
        String[][] buttons = {{"20", "Item Editor: menu (1)"}, {"21", "Change Icon: menu"}, {"22", "Animation Select: menu"},
                {"23", "Win Effect: menu"}, {"24", "Display Effect: menu"}, {"30", "Key Customizer: menu"},
                {"31", "Color Select: menu"}, {"32", "Special Settings: menu"}, {"49", "Crates (1/1)"}};
        // Settings is reopened before every button because each button leaves the settings screen;
        // slot 49 goes back to the crate list.
        for (String[] b : buttons) {
            settings("Ann", "menu");
            Host.run("click Ann " + b[0]);
            assertEquals(b[1], Ui.title("Ann"));
        }

        settings("Ann", "menu");
        has(Ui.describe("Ann", 13), "Current: old.node");
        // Right click on slot 13 resets the permission to an empty string, which the description
        // then shows as None.
        has(Host.run("click Ann 13 1"), "Permission successfully reset.");
        assertEquals("", Ui.crate("menu").get("required-permission").getAsString());
        has(Ui.describe("Ann", 13), "Current: None");

        // Left click starts the chat prompt and closes the screen, so the next chat line becomes
        // the answer.
        has(Host.run("click Ann 13"), "Please type the required permission in chat");
        assertFalse(Host.player("Ann").hasScreenOpen());
    }

    @Test
    void permissionTypedInChatIsSavedAndCancelKeepsIt() {
        Host.run("join Ben op");
        settings("Ben", "guard");
        // The typed answer is taken by the prompt, so no "<Ben>" chat line is printed, and the
        // settings screen reopens.
        String out = Host.run("click Ben 13", "as Ben teltario.vip");
        has(out, "Permission successfully set: teltario.vip");
        lacks(out, "<Ben>");
        assertEquals("teltario.vip", Ui.crate("guard").get("required-permission").getAsString());
        assertEquals("Crate Settings: guard", Ui.title("Ben"));

        // cancel ends the prompt without touching the saved permission; once no prompt is waiting,
        // chat goes out as normal.
        has(Host.run("click Ben 13", "as Ben cancel"), "Action cancelled.");
        assertEquals("teltario.vip", Ui.crate("guard").get("required-permission").getAsString());
        assertEquals("Crate Settings: guard", Ui.title("Ben"));
        has(Host.run("as Ben hello"), "<Ben> hello");
    }

    @Test
    void chanceEditorAddsStepsClampsRemovesAndSplits() {
        Host.run("join Cid op", "/give Cid gold_ingot 4");
        settings("Cid", "odds");
        // Slot 20 opens the item editor; clicking slot 81 in the player's inventory adds the gold
        // ingots as reward 3 with chance 10 while the player keeps all 4, so the total reads 1 + 2
        // + 10 = 13.
        Host.run("click Cid 20", "click Cid 81");
        has(Ui.crate("odds").getAsJsonObject("items").toString(), "minecraft:gold_ingot");
        assertEquals(10.0, chance("odds", 3));
        assertEquals(4, Ui.count("Cid", "minecraft:gold_ingot", ""));
        has(Ui.describe("Cid", 48), "Total: 13.0%");

        // Left click adds 1, right click takes 1 and a shift click adds 10: reward 1 goes 1 to 2,
        // reward 2 goes 2 to 1, reward 3 goes 10 to 20.
        Host.run("click Cid 10", "click Cid 11 1", "click Cid 12 0 quick_move");
        assertEquals(2.0, chance("odds", 1));
        assertEquals(1.0, chance("odds", 2));
        assertEquals(20.0, chance("odds", 3));
        // Chances clamp at 0: 2 - 10 gives 0 rather than -8, and 1 - 1 gives 0.
        Host.run("click Cid 10 1 quick_move", "click Cid 11 1");
        assertEquals(0.0, chance("odds", 1));
        assertEquals(0.0, chance("odds", 2));
        // Nine shift clicks would take 20 to 110, so the 100 shows the upper clamp.
        for (int i = 0; i < 9; i++) Host.run("click Cid 12 0 quick_move");
        assertEquals(100.0, chance("odds", 3));

        // Slot 50 splits 100 evenly: 100 / 3 rounds to 33.3 for the first two and the last takes
        // the remainder, 33.4, so the total stays 100.0.
        Host.run("click Cid 50");
        assertEquals(33.3, chance("odds", 1));
        assertEquals(33.3, chance("odds", 2));
        assertEquals(33.4, chance("odds", 3));
        has(Ui.describe("Cid", 48), "Total: 100.0%");

        // A clone click deletes reward 2 and the rest are renumbered, so the gold ingot moves from
        // key 3 to key 2 while the editor stays on page 1.
        Host.run("click Cid 11 0 clone");
        JsonObject items = Ui.crate("odds").getAsJsonObject("items");
        assertEquals(2, items.size());
        has(items.get("2").toString(), "minecraft:gold_ingot");
        assertEquals("Item Editor: odds (1)", Ui.title("Cid"));
    }

    @Test
    void chanceEditorPages() {
        Host.run("join Dan op");
        settings("Dan", "many");
        // With 30 rewards, slot 53 moves to page 2, whose first slot 10 shows reward 29 with
        // chance 29, so page 1 holds 28 rewards.
        Host.run("click Dan 20", "click Dan 53");
        assertEquals("Item Editor: many (2)", Ui.title("Dan"));
        has(Ui.describe("Dan", 10), "Chance: 29.0%");
        Host.run("click Dan 10");
        assertEquals(30.0, chance("many", 29));
        // Slot 53 on the last page keeps page 2; slot 45 goes back to page 1.
        Host.run("click Dan 53");
        assertEquals("Item Editor: many (2)", Ui.title("Dan"));
        Host.run("click Dan 45");
        assertEquals("Item Editor: many (1)", Ui.title("Dan"));
        has(Ui.describe("Dan", 10), "Chance: 1.0%");
    }

    @Test
    void choicesAreSavedMarkedAndTheIconReplacesPlacedBlocks() {
        Host.run("join Eve op", "as Eve /teltario editor", "click Eve 11");
        // Left clicking the crate in the list hands out its item, which is placed at 3 64 3 so the
        // icon change can be checked on a world block.
        Host.run("click Eve " + Ui.slot("Eve", "\"looks\""), "close Eve");
        has(Host.run("use Eve 3 63 3"), "Crate successfully placed!");

        // Each row is the settings button, the choice slot, the JSON member and the value that
        // choice saves.
        String[][] choices = {{"21", "11", "icon", "minecraft:ender_chest"}, {"22", "22", "animation", "METEOR"},
                {"23", "23", "effect", "FLAME_RING"}, {"24", "30", "display-effect", "VOID_SPIRAL"}, {"31", "30", "hologram-color", "&e&l"}};
        for (String[] c : choices) {
            settings("Eve", "looks");
            Host.run("click Eve " + c[0]);
            String title = Ui.title("Eve");
            Host.run("click Eve " + c[1]);
            assertEquals(c[3], Ui.crate("looks").get(c[2]).getAsString());
            // Choosing keeps the same screen open and marks the chosen slot with [SELECTED].
            assertEquals(title, Ui.title("Eve"));
            assertEquals(Integer.parseInt(c[1]), Ui.slot("Eve", "[SELECTED]"), c[2]);
        }
        // The icon choice replaced the placed block while keeping its crate_id tag, and the three
        // stands above it remain.
        has(Host.run("block 3 64 3"), "minecraft:ender_chest {crate_id:\"looks\"}");
        String holograms = Host.run("entities");
        // Splitting on the pattern gives one more piece than there are matches, hence the minus
        // one.
        assertEquals(3, holograms.split("at 3.50 .*teltario_hologram", -1).length - 1, holograms);
    }

    @Test
    void keyCustomizerTakesAStackFromTheInventory() {
        Host.run("join Fay op", "/give Fay blaze_rod 5");
        settings("Fay", "keyed");
        // the preview (13) and a glass pane (0) are not the player's stacks: the key stays as it was
        Host.run("click Fay 30", "click Fay 13", "click Fay 0");
        assertFalse(Ui.crate("keyed").has("custom-key"));

        // Slot 54 lies below the screen's own slots and holds the five blaze rods; only one is
        // stored as the key and the player's stack stays at 5.
        Host.run("click Fay 54");
        has(Ui.crate("keyed").getAsJsonObject("custom-key").get("itemNbt").getAsString(), "minecraft:blaze_rod", "Count:1b");
        assertEquals("Key Customizer: keyed", Ui.title("Fay"));
        has(Ui.describe("Fay", 13), "minecraft:blaze_rod x1");
        assertEquals(5, Ui.count("Fay", "minecraft:blaze_rod", "Blaze Rod"));

        Host.run("close Fay", "/teltario keygive keyed Fay 2");
        // keygive builds the keys from the stored blaze rod, named and tagged with the crate id,
        // so they are counted apart from the plain rods.
        assertEquals(2, Ui.count("Fay", "minecraft:blaze_rod", "\"keyed Key\" nbt {crate_key:\"keyed\"}"));
    }

    @Test
    void specialSettingsToggleAndTakeADurationInChat() {
        Host.run("join Gus op");
        settings("Gus", "timed");
        // Slots 11 and 13 switch one-time-crate and selective-crate on, and slot 11's description
        // then reads Enabled.
        Host.run("click Gus 32", "click Gus 11", "click Gus 13");
        assertTrue(Ui.crate("timed").get("one-time-crate").getAsBoolean());
        assertTrue(Ui.crate("timed").get("selective-crate").getAsBoolean());
        has(Ui.describe("Gus", 11), "Enabled");

        // Right click on slot 15 with no time limit set starts no prompt and leaves the screen
        // open.
        Host.run("click Gus 15 1");
        assertEquals("Special Settings: timed", Ui.title("Gus"));
        has(Host.run("click Gus 15"), "Please type the active duration in chat");
        assertFalse(Host.player("Gus").hasScreenOpen());
        // A bare number is read as hours: 3 gives 180 minutes.
        assertExpiresIn(Host.run("as Gus 3"), 180, "activated for 3 hours");

        // With the limit on, right click asks for a new duration; a number ending in m is minutes.
        has(Host.run("click Gus 15 1"), "Please type the new active duration in chat");
        assertExpiresIn(Host.run("as Gus 20m"), 20, "activated for 20 minutes");

        Host.run("click Gus 15 1");
        // Rejected answers keep the prompt waiting, so the valid 3h that follows is still taken.
        has(Host.run("as Gus 0"), "Please enter a positive integer greater than 0.");
        has(Host.run("as Gus abc"), "Invalid duration format!");
        assertExpiresIn(Host.run("as Gus 3h"), 180, "activated for 3 hours");

        // Left click while the limit is on turns it off and zeroes expiration-time without a
        // prompt.
        has(Host.run("click Gus 15"), "Crate limited time feature disabled.");
        assertFalse(Ui.crate("timed").get("limited-time").getAsBoolean());
        assertEquals(0, Ui.crate("timed").get("expiration-time").getAsLong());
        assertEquals("Special Settings: timed", Ui.title("Gus"));

        Host.run("click Gus 15");
        // iptal cancels the same way as cancel, and the limit stays off.
        has(Host.run("as Gus iptal"), "Action cancelled.");
        assertFalse(Ui.crate("timed").get("limited-time").getAsBoolean());
        assertEquals("Special Settings: timed", Ui.title("Gus"));
    }

    /** The chat answer turned the time limit on for about that many minutes and reopened the screen. */
    private static void assertExpiresIn(String out, int minutes, String message) {
        has(out, message);
        JsonObject crate = Ui.crate("timed");
        assertTrue(crate.get("limited-time").getAsBoolean());
        // Time left is measured against the clock now; one minute of slack covers the gap since
        // the answer, so 180 minutes accepts 10 800 000 ms give or take 60 000.
        long left = crate.get("expiration-time").getAsLong() - System.currentTimeMillis();
        assertTrue(Math.abs(left - minutes * 60_000L) < 60_000L, "left " + left);
        assertEquals("Special Settings: timed", Ui.title("Gus"));
    }
}
