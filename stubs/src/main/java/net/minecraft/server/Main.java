// Stand-in for the dedicated server's start (Yarn: net.minecraft.server.Main) and its console: loads the mods, boots
// the server and runs console lines from standard input, printing what players see as "[Name] ..." lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

public final class Main {
    /** Every line the stand-in printed, in order. */
    public static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<>());
    private static boolean modsLoaded;
    private static MinecraftServer current;

    private Main() { }

    /**
     * Reads console lines until the input ends or a line is just stop, and hands each line to
     * console. Minecraft's Main instead parses its options, reads the server settings and EULA,
     * and starts the dedicated server, whose own thread reads the console.
     */
    public static void main(String[] args) throws Exception {
        // The game logs at INFO; under `mvn -q exec:java` Maven has set slf4j-simple's shared level to ERROR.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        MinecraftServer server = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("stop")) break;
            server.console(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Loads the mods' "main" entrypoints (once per JVM, as Fabric does), creates the server and its overworld (which
     * registers the commands), starts the tick thread and returns once SERVER_STARTED has run. A server still running
     * from an earlier boot is stopped first.
     */
    public static synchronized MinecraftServer boot() {
        // Stops a server that is still running before making a new one, so several boots can
        // happen in one JVM. Minecraft's Main starts exactly one server per run.
        if (current != null) current.stop();
        if (!modsLoaded) {
            modsLoaded = true;
            for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        }
        current = new MinecraftServer();
        current.start();
        return current;
    }

    public static void print(String line) {
        System.out.println(line);
        OUTPUT.add(line);
    }

    /** A text's string with its § formatting codes removed. */
    public static String plain(class_2561 text) {
        return text == null ? "" : text.method_10851().replaceAll("(?s)§.", "");
    }

    static void waitLine(String line) {
        try {
            Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
        } catch (NumberFormatException e) {
            print("[Server] error: usage: wait <seconds>");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs one console line (on the server thread); a bad line prints "[Server] error: ...". */
    static void runLine(MinecraftServer server, String line) {
        // Only a line with a leading slash reaches the command dispatcher. Other lines are test
        // actions that act on players, chunks and the world directly. Minecraft's dedicated
        // console sends every line to the dispatcher, with or without a slash.
        try {
            if (line.startsWith("/")) {
                server.method_3734().method_44252(server.method_3739(), line.substring(1));
                return;
            }
            String[] a = line.split("\\s+");
            class_3218 world = server.getOverworld();
            switch (a[0]) {
                case "join" -> server.method_3760().join(arg(a, 1), a.length > 2 && a[2].equals("op"));
                case "leave" -> server.method_3760().remove(player(server, arg(a, 1)));
                case "as" -> {
                    class_3222 p = player(server, arg(a, 1));
                    String rest = line.replaceFirst("^as\\s+\\S+\\s*", "");
                    if (rest.isEmpty()) throw new IllegalArgumentException("usage: as <player> /<command> | <text>");
                    if (rest.startsWith("/")) p.networkHandler.runCommand(rest.substring(1)); else p.networkHandler.chat(rest);
                }
                case "complete" -> {
                    class_3222 p = player(server, arg(a, 1));
                    String rest = line.replaceFirst("^complete\\s+\\S+\\s*", "");
                    if (!rest.startsWith("/")) throw new IllegalArgumentException("usage: complete <player> /<partly typed command>");
                    print("[" + p.getNameString() + "] completions: " + String.join(" ", p.networkHandler.requestCompletions(rest.substring(1))));
                }
                case "click" -> {
                    class_1713 action = a.length > 4 ? class_1713.byName(a[4]) : class_1713.field_7790;
                    if (action == null) throw new IllegalArgumentException("unknown click type " + a[4]);
                    player(server, arg(a, 1)).networkHandler.clickSlot(Integer.parseInt(arg(a, 2)), a.length > 3 ? Integer.parseInt(a[3]) : 0, action);
                }
                case "close" -> player(server, arg(a, 1)).networkHandler.closeScreen();
                case "screen" -> printScreen(player(server, arg(a, 1)));
                case "inv" -> printInventory(player(server, arg(a, 1)));
                case "hold" -> player(server, arg(a, 1)).networkHandler.selectHotbarSlot(Integer.parseInt(arg(a, 2)));
                case "swap" -> player(server, arg(a, 1)).networkHandler.swapHands();
                case "sneak" -> {
                    if (!arg(a, 2).equals("on") && !a[2].equals("off")) throw new IllegalArgumentException("usage: sneak <player> on|off");
                    player(server, arg(a, 1)).setSneaking(a[2].equals("on"));
                }
                case "tp" -> player(server, arg(a, 1)).method_5814(Double.parseDouble(arg(a, 2)), Double.parseDouble(arg(a, 3)), Double.parseDouble(arg(a, 4)));
                case "use" -> player(server, arg(a, 1)).networkHandler.useBlock(pos(a, 2), face(a, 5));
                case "useitem" -> player(server, arg(a, 1)).networkHandler.useItem();
                case "attack" -> player(server, arg(a, 1)).networkHandler.attackBlock(pos(a, 2), face(a, 5));
                case "break" -> player(server, arg(a, 1)).networkHandler.breakBlock(pos(a, 2));
                case "block" -> {
                    class_2338 pos = pos(a, 1);
                    class_2586 be = world.method_8321(pos);
                    print("[Server] block " + a[1] + " " + a[2] + " " + a[3] + ": " + world.method_8320(pos).method_26204()
                            + (be != null ? " " + be.method_38244() : ""));
                }
                case "entities" -> printEntities(world);
                case "particles" -> {
                    Map<String, Integer> counts = world.takeParticleCounts();
                    if (counts.isEmpty()) print("[Server] particles: none");
                    counts.forEach((type, n) -> print("[Server] particles: " + type + " " + n));
                }
                case "unload", "load" -> {
                    boolean load = a[0].equals("load");
                    int cx = Integer.parseInt(arg(a, 1)), cz = Integer.parseInt(arg(a, 2));
                    boolean changed = world.setChunkLoaded(cx, cz, load);
                    print("[Server] chunk " + cx + " " + cz + (changed ? "" : " was already") + (load ? " loaded" : " unloaded"));
                }
                case "perm" -> {
                    Permissions.grant(player(server, arg(a, 1)).getNameString(), arg(a, 2));
                    print("[Server] granted " + a[2] + " to " + a[1]);
                }
                default -> throw new IllegalArgumentException("unknown console line: " + line);
            }
        } catch (NumberFormatException e) {
            print("[Server] error: not a number in '" + line + "'");
        } catch (IllegalArgumentException | IllegalStateException e) {
            print("[Server] error: " + e.getMessage());
        }
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException("missing argument " + i + " in '" + String.join(" ", a) + "'");
        return a[i];
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 p = server.method_3760().getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player named " + name);
        return p;
    }

    private static class_2338 pos(String[] a, int i) {
        return new class_2338(Integer.parseInt(arg(a, i)), Integer.parseInt(arg(a, i + 1)), Integer.parseInt(arg(a, i + 2)));
    }

    private static class_2350 face(String[] a, int i) {
        if (a.length <= i) return class_2350.field_11036;
        class_2350 face = class_2350.byName(a[i]);
        if (face == null) throw new IllegalArgumentException("unknown face " + a[i]);
        return face;
    }

    private static void printScreen(class_3222 p) {
        String who = "[" + p.getNameString() + "] ";
        if (!p.hasScreenOpen()) { print(who + "no screen open"); return; }
        class_1703 handler = p.field_7512;
        print(who + "screen: " + plain(p.getScreenTitle()) + " (" + handler.getType() + ")");
        for (int i = 0; i < handler.slots.size(); i++) {
            class_1799 stack = handler.method_7611(i).method_7677();
            if (!stack.method_7960()) print(who + "  slot " + i + ": " + describe(stack));
        }
        if (!handler.getCursorStack().method_7960()) print(who + "  cursor: " + describe(handler.getCursorStack()));
    }

    private static void printInventory(class_3222 p) {
        String who = "[" + p.getNameString() + "] ";
        class_1661 inv = p.method_31548();
        print(who + "inventory (hotbar slot " + inv.selectedSlot + " selected):");
        for (int i = 0; i < class_1661.MAIN_SIZE; i++) {
            if (!inv.main.get(i).method_7960()) print(who + "  slot " + i + ": " + describe(inv.main.get(i)));
        }
        if (!inv.field_7544.get(0).method_7960()) print(who + "  offhand: " + describe(inv.field_7544.get(0)));
        if (!p.field_7512.getCursorStack().method_7960()) print(who + "  cursor: " + describe(p.field_7512.getCursorStack()));
    }

    private static void printEntities(class_3218 world) {
        List<class_1297> entities = world.getEntities();
        if (entities.isEmpty()) print("[Server] entities: none");
        for (class_1297 e : entities) {
            class_243 pos = e.method_19538();
            String name = e.getCustomName() != null ? " \"" + plain(e.getCustomName()) + "\""
                    : e instanceof class_3222 p ? " \"" + p.getNameString() + "\"" : "";
            String item = e instanceof class_1542 ie ? " item " + describe(ie.getStack()) : "";
            String tags = e.method_5752().isEmpty() ? "" : " tags " + e.method_5752();
            print(String.format("[Server] entity %s at %.2f %.2f %.2f%s%s%s", e.getType(), pos.field_1352, pos.field_1351, pos.field_1350, name, item, tags));
        }
    }

    /** "minecraft:chest x1 "Name" lore ["a", "b"] nbt {...}": the id, count, name, lore and the other NBT tags. */
    public static String describe(class_1799 stack) {
        StringBuilder b = new StringBuilder(class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947());
        b.append(" \"").append(plain(stack.method_7964())).append('"');
        class_2487 nbt = stack.method_7969();
        if (nbt == null) return b.toString();
        class_2487 rest = nbt.method_10553();
        if (nbt.method_10562("display").method_10573("Lore", 9)) {
            List<String> lore = new ArrayList<>();
            for (class_2520 line : nbt.method_10562("display").method_10554("Lore", 8))
                lore.add('"' + plain(class_2561.class_2562.method_10877(line.asString())) + '"');
            b.append(" lore ").append(lore);
        }
        rest.method_10551("display");
        if (!rest.method_10541().isEmpty()) b.append(" nbt ").append(rest);
        return b.toString();
    }
}
