// Stand-in for Minecraft's ServerPlayNetworkHandler (Yarn: net.minecraft.server.network.ServerPlayNetworkHandler):
// the connection of one player. No network here: its methods are what the player does (the console's player lines),
// firing the Fabric callbacks the way the game does.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.server.MinecraftServer;

public class class_3244 implements class_5629 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }
    @Override public class_3222 method_32311() { return player; }

    /** Chat: broadcast as "<Name> text" to every player, unless an ALLOW_CHAT_MESSAGE listener refuses it. */
    public boolean chat(String text) {
        class_7471 message = new class_7471(player.method_5667(), class_2561.method_43470(text));
        class_2556.class_7602 params = new class_2556.class_7602(class_2556.CHAT, player.method_5477());
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, player, params)) return false;
        server.method_3760().broadcast(params.applyChatDecoration(message.method_46291()));
        return true;
    }

    /** Runs a command as this player (with or without the leading "/"). */
    public void runCommand(String command) {
        server.method_3734().method_44252(player.method_5671(), command);
    }

    /** Tab completion of a partly typed command (without the "/"): what the client would be offered. */
    public java.util.List<String> requestCompletions(String command) {
        return server.method_3734().getDispatcher().complete(command, player.method_5671());
    }

    /** A click in the open screen (or the player's own inventory); slot -999 is outside the screen. */
    public void clickSlot(int slot, int button, class_1713 action) {
        // An out-of-range slot throws here, where Minecraft ignores the click.
        if (slot != -999 && (slot < 0 || slot >= player.field_7512.slots.size()))
            throw new IllegalArgumentException("no slot " + slot + " in the open screen");
        player.field_7512.method_7593(slot, button, action, player);
    }

    public void closeScreen() {
        if (!player.hasScreenOpen()) throw new IllegalStateException(player.getNameString() + " has no screen open");
        player.method_7346();
    }

    /** Right-click on a block face: UseBlockCallback first; if it passes and a block item is held, the block is placed. */
    public class_1269 useBlock(class_2338 pos, class_2350 face) {
        class_3218 world = player.getServerWorld();
        class_243 hitPos = new class_243(pos.method_10263() + 0.5 + face.method_10148() * 0.5,
                pos.method_10264() + 0.5 + face.method_10164() * 0.5, pos.method_10260() + 0.5 + face.method_10165() * 0.5);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(hitPos, face, pos, false));
        // After PASS the clicked block's own use, such as a chest opening, never runs here, unlike
        // Minecraft; only placing does.
        if (result != class_1269.field_5811) return result;
        class_1799 held = player.method_5998(class_1268.field_5808);
        class_2248 block = held.method_7960() ? class_2246.field_10124 : class_2248.method_9503(held.method_7909());
        if (block == class_2246.field_10124) return class_1269.field_5811;
        class_2338 place = world.method_8320(pos).method_45474() ? pos : pos.method_10093(face);
        if (!world.method_8320(place).method_45474()) return class_1269.field_5814;
        world.method_8501(place, block.method_9564());
        held.method_7934(1);
        return class_1269.field_5812;
    }

    /** Right-click in the air: UseItemCallback; a result that is not PASS may hand back a new stack for the hand. */
    public class_1269 useItem() {
        class_1799 held = player.method_5998(class_1268.field_5808);
        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(player, player.getServerWorld(), class_1268.field_5808);
        // No item's own use runs after PASS here, unlike Minecraft.
        if (result.method_5467() != class_1269.field_5811 && result.method_5466() != null && result.method_5466() != held)
            player.setStackInHand(class_1268.field_5808, result.method_5466());
        return result.method_5467();
    }

    /** Left-click on a block: AttackBlockCallback (mining itself is not simulated). */
    public class_1269 attackBlock(class_2338 pos, class_2350 face) {
        return AttackBlockCallback.EVENT.invoker().interact(player, player.getServerWorld(), class_1268.field_5808, pos, face);
    }

    /** Breaks a block unless a PlayerBlockBreakEvents.BEFORE listener refuses; true if it was broken. */
    public boolean breakBlock(class_2338 pos) {
        class_3218 world = player.getServerWorld();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        // Only BEFORE fires here: there are no AFTER or CANCELED events and no drops.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, world.method_8321(pos))) return false;
        world.method_8501(pos, class_2246.field_10124.method_9564());
        return true;
    }

    public void selectHotbarSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot must be 0-8");
        player.method_31548().selectedSlot = slot;
    }

    public void swapHands() {
        class_1799 main = player.method_5998(class_1268.field_5808);
        player.setStackInHand(class_1268.field_5808, player.method_5998(class_1268.field_5810));
        player.setStackInHand(class_1268.field_5810, main);
    }
}
