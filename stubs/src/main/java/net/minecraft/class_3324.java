// Stand-in for Minecraft's PlayerManager (Yarn: net.minecraft.server.PlayerManager): the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() { return players; }

    public class_3222 getPlayer(String name) {
        for (class_3222 p : players) if (p.getNameString().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** A player joins at 0 64 0 in the overworld (permission level 4 for an op, else 0); fires ServerPlayConnectionEvents.JOIN. */
    public class_3222 join(String name, boolean op) {
        // A second join under an online name throws here; Minecraft disconnects the player already
        // online.
        if (getPlayer(name) != null) throw new IllegalStateException(name + " is already online");
        class_3218 world = server.getOverworld();
        class_3222 player = new class_3222(server, world, name, op ? 4 : 0);
        player.method_5814(0, class_1937.FLOOR_Y + 1, 0);
        players.add(player);
        world.method_8649(player);
        Main.print("[Server] " + name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, new PacketSender() { }, server);
        return player;
    }

    /** A player leaves: the open screen is closed (its onClosed runs) and the player leaves the world. */
    public void remove(class_3222 player) {
        if (!players.remove(player)) return;
        if (player.hasScreenOpen()) player.method_7346();
        player.markDisconnected();
        player.method_37908().removeEntity(player);
        Main.print("[Server] " + player.getNameString() + " left the game");
    }

    /** Sends the message to every player online. */
    public void broadcast(class_2561 message) {
        for (class_3222 p : new ArrayList<>(players)) p.method_7353(message, false);
    }
}
