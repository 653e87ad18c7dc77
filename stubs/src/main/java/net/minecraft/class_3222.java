// Stand-in for Minecraft's ServerPlayerEntity (Yarn: net.minecraft.server.network.ServerPlayerEntity): a connected
// player whose messages, sounds and screens are printed through Main.print as "[Name] ...".
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 implements class_2165 {
    public final MinecraftServer field_13995;
    public final class_3244 networkHandler;
    private final int permissionLevel;
    private boolean disconnected;

    public class_3222(MinecraftServer server, class_3218 world, String name, int permissionLevel) {
        super(world, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.field_13995 = server;
        this.permissionLevel = permissionLevel;
        this.networkHandler = new class_3244(server, this);
    }

    /**
     * The level is fixed when the player is made, while Minecraft asks the server's operator list
     * on each call.
     */
    @Override protected int getPermissionLevel() { return permissionLevel; }
    public boolean method_14239() { return disconnected; }
    public void markDisconnected() { disconnected = true; }
    public class_3218 getServerWorld() { return (class_3218) world; }

    private void print(String text) { Main.print("[" + getNameString() + "] " + text); }

    @Override public void method_43496(class_2561 message) { method_7353(message, false); }
    @Override public void method_7353(class_2561 message, boolean overlay) {
        print((overlay ? "(action bar) " : "") + Main.plain(message));
    }
    /**
     * Category, volume and pitch are ignored here, while Minecraft sends them to the client.
     */
    @Override public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        print("sound " + sound.method_14833());
    }
    @Override protected void onScreenChanged(class_2561 title) {
        print(title == null ? "screen closed" : "screen opened: " + Main.plain(title));
    }

    @Override public class_2168 method_5671() {
        return new class_2168(this, method_19538(), field_13995, permissionLevel, getNameString(), this, false);
    }
}
