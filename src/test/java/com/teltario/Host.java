package com.teltario;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/**
 * Boots the stand-in host with the mod the way the start does (a fresh config folder first) and types
 * console lines; each test class runs in a JVM of its own.
 */
public final class Host {
    public static MinecraftServer server;

    private Host() { }

    public static Path config() {
        return FabricLoader.getInstance().getConfigDir().resolve("teltario");
    }

    /** Empties the config folder; files written after this and before boot() are what the mod starts with. */
    public static void clean() {
        Path dir = FabricLoader.getInstance().getConfigDir();
        // No config folder yet means nothing to empty.
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Deepest paths come first, so files go before the folders holding them; a folder only
            // deletes once empty.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }  catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MinecraftServer boot() {
        server = Main.boot();
        return server;
    }

    /** Runs the console lines and returns what they printed. */
    public static String run(String... lines) {
        // Output is a shared list; remembering its size first returns only what was printed from
        // here on.
        int from = Main.OUTPUT.size();
        for (String line : lines) server.console(line);
        synchronized (Main.OUTPUT) {
            return String.join("\n", new ArrayList<>(Main.OUTPUT.subList(from, Main.OUTPUT.size())));
        }
    }

    public static class_3222 player(String name) {
        return server.method_3760().getPlayer(name);
    }

    public static String file(String name) {
        try {
            return Files.readString(config().resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(String name, String text) {
        try {
            Files.createDirectories(config().resolve(name).getParent());
            Files.writeString(config().resolve(name), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits up to the given seconds for the condition; true if it came. */
    public static boolean await(double seconds, BooleanSupplier condition) {
        // nanoTime keeps the deadline apart from wall-clock changes.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and the wait counts as failed.
                return false;
            }
        }
        // One more check past the deadline, so a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }

    /** Waits for a printed line containing the text; true if it came. */
    public static boolean awaitOutput(double seconds, String text) {
        return await(seconds, () -> {
            synchronized (Main.OUTPUT) {
                // Searches everything printed since boot, so a line from an earlier run call also
                // matches.
                return Main.OUTPUT.stream().anyMatch(l -> l.contains(text));
            }
        });
    }

    public static List<String> output() {
        synchronized (Main.OUTPUT) {
            return new ArrayList<>(Main.OUTPUT);
        }
    }
}
