/*
 * Runs in order on one server with particles turned off in the config. Three crates are placed:
 * "gone" expired long ago, "kept" expires an hour after setup, and "plain" never expires. The
 * first tests run before the periodic check has deleted "gone"; the last waits for it.
 */
package com.teltario;

import static com.teltario.WorldCrates.count;
import static com.teltario.WorldCrates.particles;
import static com.teltario.WorldCrates.stands;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The expiry check every 400 ticks, the refusal of an expired crate before it, and
 * `settings.particle-enabled` false silencing display and win effects.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CrateExpiryTest {

    @BeforeAll
    static void boot() {
        Host.clean();
        Host.write("config.json", "{\"language\":\"en\",\"settings.particle-enabled\":false}");
        // An expiration-time of 1000 lies far in the past, so "gone" is already expired at boot.
        WorldCrates.write("gone", "'limited-time':true,'expiration-time':1000,'display-effect':'HALO'", "60,64,0");
        WorldCrates.write("kept", "'limited-time':true,'expiration-time':" + (System.currentTimeMillis() + 3_600_000L) + ",'display-effect':'HALO'", "62,64,0");
        WorldCrates.write("plain", "'effect':'FIREWORK'", "64,64,0");
        Host.boot();
    }

    @Test
    @Order(1)
    void expiredCrateDoesNothingWhenOpened() {
        // A limited-time crate carries four hologram stands.
        assertEquals(4, stands(60, 0).size());
        Host.run("join Kim", "/teltario keygive gone Kim 1");
        // Before the check deletes it, an expired crate ignores the open silently and leaves the
        // key.
        assertEquals("", Host.run("use Kim 60 64 0"));
        assertEquals(1, count("Kim", "minecraft:tripwire_hook"));
        assertFalse(Host.player("Kim").hasScreenOpen());
    }

    @Test
    @Order(2)
    void particlesOffSilencesDisplayAndWinEffects() {
        // Lou stands near "kept" and its HALO effect, and opens "plain" with its FIREWORK win
        // effect, so both effects would show if particles were on.
        Host.run("join Lou", "tp Lou 62 64 2", "/teltario keygive plain Lou 1", "use Lou 64 64 0");
        // This first call clears the counts built up so far; only particles after it are checked.
        particles();
        assertTrue(Host.run("close Lou").contains("[Lou] [TeltaRio] You won: diamond"));
        LockSupport.parkNanos(500_000_000);
        assertEquals(Map.of(), particles());
    }

    @Test
    @Order(3)
    void expiredLimitedTimeCrateIsDeletedWithItsHologramAndAnnounced() {
        Host.run("join Lee");
        // 400 ticks at 20 ticks a second is 20 seconds, so 25 seconds leaves some spare time.
        assertTrue(Host.awaitOutput(25, "[Lee] [TeltaRio] Limited-time crate 'gone' has expired and was deleted."));
        // The notice goes to every online player, including Kim, who joined earlier.
        assertTrue(Host.output().contains("[Kim] [TeltaRio] Limited-time crate 'gone' has expired and was deleted."));
        assertFalse(Files.exists(Host.config().resolve("crates/gone.json")));
        assertTrue(stands(60, 0).isEmpty());
        assertEquals("", Host.run("use Kim 60 64 0"));
        assertTrue(Files.exists(Host.config().resolve("crates/kept.json")));
        // The crate that has not expired keeps its file and all four stands.
        assertEquals(4, stands(62, 0).size());
    }
}
