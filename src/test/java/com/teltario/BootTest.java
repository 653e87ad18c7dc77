/*
 * Checks a first boot with no files: the default config is written, no crates exist, and the
 * editor opens with its buttons. The update check runs after boot and must fail quietly, with only
 * a log line.
 */
package com.teltario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

class BootTest {
    /**
     * Shared by both tests; it collects everything written to standard error from before the boot
     * onward.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() {
        // Autoflush pushes each write into the buffer at once, so the polling in the update test
        // sees new lines.
        System.setErr(new PrintStream(log, true));
        Host.clean();
        Host.boot();
    }

    @Test
    void startsWithDefaultConfigAndOpensTheEditor() {
        // The config that boot writes must name "en" as its language.
        assertEquals("en", JsonParser.parseString(Host.file("config.json")).getAsJsonObject().get("language").getAsString());
        assertTrue(TeltaRio.getInstance().getCrateManager().getCrates().isEmpty());

        String out = Host.run("join Steve op", "as Steve /teltario editor", "screen Steve");
        assertTrue(out.contains("[Steve] screen: TeltaRio Editor"), out);
        // Each of the four buttons is checked by slot and item.
        for (String slot : new String[]{"slot 11: minecraft:chest", "slot 13: minecraft:recovery_compass", "slot 15: minecraft:tripwire_hook", "slot 22: minecraft:barrier"}) {
            assertTrue(out.contains(slot), slot + " in\n" + out);
        }
        assertTrue(out.contains("Total Crates: 0"), out);
    }

    @Test
    void updateCheckWithNoServerAtItsAddressOnlyLogs() {
        // the tests point teltario.update-url at a closed local port
        assertTrue(Host.await(10, () -> log.toString().contains("Failed to check for updates.")), log.toString());
    }
}
