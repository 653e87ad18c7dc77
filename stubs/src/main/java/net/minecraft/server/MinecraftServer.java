// Stand-in for Minecraft's MinecraftServer (Yarn: net.minecraft.server.MinecraftServer): one overworld, the player list,
// the command manager and a 20 tick-per-second loop on the thread "Server thread" that also runs queued tasks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.*;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements Executor, class_2165 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final long TICK_NANOS = 50_000_000L;

    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this::runLoop, "Server thread");
    private volatile boolean running;
    private volatile int ticks;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager;

    public MinecraftServer() {
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));
        overworld = new class_3218(this, key);
        worlds.put(key, overworld);
        commandManager = new class_2170(class_2170.class_5364.DEDICATED, () -> class_7923.field_41178);
        thread.setDaemon(true);
    }

    /** Starts the tick thread and returns once SERVER_STARTED has run on it. */
    public void start() {
        running = true;
        thread.start();
        CompletableFuture<Void> started = new CompletableFuture<>();
        execute(() -> {
            try {
                ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
            } finally {
                started.complete(null);
            }
        });
        started.join();
    }

    private void runLoop() {
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait;
            while (running && (wait = nextTick - System.nanoTime()) > 0) {
                try {
                    Runnable task = tasks.poll(wait, TimeUnit.NANOSECONDS);
                    if (task != null) runTask(task);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
            if (!running) break;
            ticks++;
            runTask(() -> ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this));
            nextTick = Math.max(nextTick + TICK_NANOS, System.nanoTime() - 20 * TICK_NANOS);
        }
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) runTask(() -> playerManager.remove(player));
        runTask(() -> ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this));
    }

    private void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            LOGGER.error("Error executing task on Server thread", t);
        }
    }

    /** Queues the task to run on the server thread after the task running now (even when called on that thread). */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public boolean isOnThread() { return Thread.currentThread() == thread; }

    /** Stops the loop: players leave, SERVER_STOPPED fires on the server thread; waits for that unless called on it. */
    public void stop() {
        if (!running) return;
        Main.print("[Server] Stopping the server");
        running = false;
        tasks.add(() -> { });
        if (!isOnThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs one console line on the server thread and returns once it and the tasks it queued have run
     * (`wait N` sleeps on the calling thread instead; `stop` stops the server).
     */
    public void console(String line) {
        String text = line.startsWith("complete ") ? line : line.trim(); // a completion keeps its trailing space
        if (text.isEmpty() || text.startsWith("#")) return;
        if (text.equals("stop")) { stop(); return; }
        if (text.startsWith("wait ")) { Main.waitLine(text); return; }
        if (isOnThread()) { Main.runLine(this, text); return; }
        if (!running) { Main.print("[Server] error: the server is not running"); return; }
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            try {
                Main.runLine(this, text);
            } finally {
                execute(() -> done.complete(null));
            }
        });
        while (!done.isDone() && thread.isAlive()) {
            try {
                done.get(100, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // still running: check the thread is alive and wait on
            } catch (Exception e) {
                break;
            }
        }
    }

    public class_3218 getOverworld() { return overworld; }
    public Iterable<class_3218> method_3738() { return worlds.values(); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public class_3324 method_3760() { return playerManager; }
    public class_2170 method_3734() { return commandManager; }
    public int method_3780() { return ticks; }

    /** The console's command source: permission level 4, at the world spawn. */
    public class_2168 method_3739() {
        // Fixed position (0, FLOOR_Y + 1, 0) in this stub; Minecraft places the console source at
        // the overworld's spawn point.
        return new class_2168(this, new class_243(0, class_1937.FLOOR_Y + 1, 0), this, 4, "Server", null, false);
    }

    /**
     * Prints "[Server] " plus the plain text to standard output; Minecraft's server logs the
     * message text instead.
     */
    @Override public void method_43496(class_2561 message) { Main.print("[Server] " + Main.plain(message)); }
}
