package com.teltario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.teltario.util.UpdateChecker;

class UpdateCheckerTest {

    static HttpServer api;
    static volatile String versions;
    static final AtomicInteger requests = new AtomicInteger();

    @BeforeAll
    static void boot() throws Exception {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/versions", exchange -> {
            byte[] body = versions.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            requests.incrementAndGet();
        });
        api.start();
        System.setProperty("teltario.update-url", "http://127.0.0.1:" + api.getAddress().getPort() + "/versions");
        // The check that the mod starts sees only the current version, so it reports nothing.
        versions = version("1.2.0", "release", "listed", "2026-01-01T00:00:00Z", "TeltaRio 1.2.0");
        Host.clean();
        Host.boot();
        assertTrue(Host.await(10, () -> requests.get() == 1));
    }

    @AfterAll
    static void stop() {
        api.stop(0);
    }

    static String version(String number, String type, String status, String date, String name) {
        return "[{\"version_number\":\"" + number + "\",\"version_type\":\"" + type + "\",\"status\":\"" + status
                + "\",\"date_published\":\"" + date + "\",\"id\":\"v" + number + "\",\"name\":\"" + name + "\"}]";
    }

    /** Runs one more check against the given list, then lets the player join and waits past the notice's delay. */
    static String checkThenJoin(String list, String joinLine) {
        versions = list;
        int before = requests.get();
        new UpdateChecker().check();
        assertTrue(Host.await(10, () -> requests.get() > before));
        Host.await(0.5, () -> false);
        String out = Host.run(joinLine);
        Host.await(2.5, () -> false);
        return out + Host.run("wait 0");
    }

    @Test
    void tellsOpsOnceAboutANewerListedReleaseOrBetaAndLogsAFailedCheck() {
        String old = "[" + version("1.2.0", "release", "listed", "2026-01-01T00:00:00Z", "TeltaRio 1.2.0").replaceAll("[\\[\\]]", "") + ","
                + version("1.3.0", "release", "archived", "2026-03-01T00:00:00Z", "TeltaRio 1.3.0").replaceAll("[\\[\\]]", "") + ","
                + version("1.4.0", "alpha", "listed", "2026-04-01T00:00:00Z", "TeltaRio 1.4.0").replaceAll("[\\[\\]]", "") + "]";
        checkThenJoin(old, "join Ann op");
        assertFalse(Host.output().stream().anyMatch(l -> l.contains("New version available")), "equal, archived and alpha versions are no update");

        String newer = "[" + version("1.2.0", "release", "listed", "2026-01-01T00:00:00Z", "TeltaRio 1.2.0").replaceAll("[\\[\\]]", "") + ","
                + version("1.3.0", "beta", "listed", "2026-02-01T00:00:00Z", "TeltaRio 1.3.0 Beta").replaceAll("[\\[\\]]", "") + "]";
        String out = checkThenJoin(newer, "join Bob op");
        out += Host.run("join Carl");
        Host.await(2.5, () -> false);
        out += Host.run("leave Bob", "join Bob op");
        Host.await(2.5, () -> false);
        long notices = Host.output().stream().filter(l -> l.contains("New version available")).count();
        assertEquals(1, notices, out);
        assertTrue(Host.output().stream().anyMatch(l -> l.startsWith("[Bob] [TeltaRio] New version available: \"TeltaRio 1.3.0 Beta\" [Update]")));
        assertFalse(Host.output().stream().anyMatch(l -> l.startsWith("[Carl]") && l.contains("New version")), "no notice for a player who is not op");

        // An unreachable address only logs the failure.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            api.stop(0);
            new UpdateChecker().check();
            assertTrue(Host.await(10, () -> log.toString().contains("Failed to check for updates.")), log.toString());
        } finally {
            System.setErr(err);
        }
    }
}
