/*
 * Serves a fixed version list from a local HTTP server, points the mod at it through the
 * teltario.update-url system property before boot, and checks which version it reports and to
 * whom. Standard error is redirected into log before boot so the line the check prints can be
 * awaited. Op players get the notice on joining, and a player who already had it does not get it
 * again.
 */
package com.teltario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The update check that the mod starts, pointed at a local server before the host boots. */
class UpdateCheckerTest {
    static HttpServer api;
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() throws Exception {
        // The current 1.2.0, a newer archived release, a newer alpha, and the newest listed release or beta: 1.3.0 Beta.
        byte[] versions = ("[" + version("1.2.0", "release", "listed", "2026-01-01T00:00:00Z", "TeltaRio 1.2.0") + ","
                + version("1.3.0", "release", "archived", "2026-03-01T00:00:00Z", "TeltaRio 1.3.0") + ","
                + version("1.4.0", "alpha", "listed", "2026-04-01T00:00:00Z", "TeltaRio 1.4.0") + ","
                + version("1.3.0", "beta", "listed", "2026-02-01T00:00:00Z", "TeltaRio 1.3.0 Beta") + "]").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back for the URL.
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/versions", exchange -> {
            // The body length is sent up front and matches the bytes written next.
            exchange.sendResponseHeaders(200, versions.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(versions);
            }
        });
        api.start();
        System.setProperty("teltario.update-url", "http://127.0.0.1:" + api.getAddress().getPort() + "/versions");
        // The true flag flushes on each println, so log.toString() sees lines as soon as they are
        // printed.
        System.setErr(new PrintStream(log, true));
        Host.clean();
        Host.boot();
    }

    @AfterAll
    static void stop() {
        // stop(0) shuts the server without waiting for open exchanges.
        api.stop(0);
    }

    static String version(String number, String type, String status, String date, String name) {
        return "{\"version_number\":\"" + number + "\",\"version_type\":\"" + type + "\",\"status\":\"" + status
                + "\",\"date_published\":\"" + date + "\",\"id\":\"v" + number + "\",\"name\":\"" + name + "\"}";
    }

    @Test
    void tellsOpsOnceAboutTheNewestListedReleaseOrBeta() {
        // Waiting for the console line first means the check has finished before Bob joins.
        assertTrue(Host.await(10, () -> log.toString().contains("New version available")), log.toString());
        Host.run("join Bob op");
        assertTrue(Host.awaitOutput(10, "[Bob] [TeltaRio] New version available: \"TeltaRio 1.3.0 Beta\" [Update]"));

        // notices come in join order: once Dan has his, Carl (not op) and Bob's second join would have had theirs
        Host.run("leave Bob", "join Bob op", "join Carl", "join Dan op");
        assertTrue(Host.awaitOutput(10, "[Dan] [TeltaRio] New version available"));
        List<String> notices = Host.output().stream().filter(l -> l.contains("New version available")).toList();
        // The two notices are Bob's first join and Dan's; Bob's rejoin and Carl get none.
        assertEquals(2, notices.size(), notices.toString());
    }
}
