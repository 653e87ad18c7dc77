// Stand-in for Minecraft's Entity (Yarn: net.minecraft.entity.Entity), just what TeltaRio and the stand-in call.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final class_1299<?> type;
    protected class_1937 world;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private boolean removed, invisible, noGravity, invulnerable, silent, sneaking, customNameVisible;
    private class_2561 customName;
    private final Set<String> commandTags = new HashSet<>();

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> getType() { return type; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world == null ? null : world.getServer(); }

    public UUID method_5667() { return uuid; }
    public String method_5845() { return uuid.toString(); }

    /**
     * Only the coordinates change here, whereas Minecraft's setPosition also moves the bounding
     * box.
     */
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }
    public boolean method_31481() { return removed; }

    public void method_5665(class_2561 name) { customName = name; }
    public class_2561 getCustomName() { return customName; }
    public void method_5880(boolean visible) { customNameVisible = visible; }
    /**
     * Without a custom name, this stub gives the type's English name as literal text, where
     * Minecraft gives a translatable name.
     */
    public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43470(type.getName()); }

    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void method_5803(boolean silent) { this.silent = silent; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean method_5715() { return sneaking; }

    public Set<String> method_5752() { return commandTags; }
    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }

    protected int getPermissionLevel() { return 0; }
    public boolean method_5687(int level) { return getPermissionLevel() >= level; }

    public class_2168 method_5671() {
        return new class_2168(null, method_19538(), method_5682(), getPermissionLevel(), method_5477().method_10851(), this, false);
    }
}
