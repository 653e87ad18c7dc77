// Stand-in for Minecraft's EntityType (Yarn: net.minecraft.entity.EntityType): the types the stand-in spawns.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1531> field_6131 = new class_1299<>("armor_stand", "Armor Stand");
    public static final class_1299<class_1542> ITEM = new class_1299<>("item", "Item");
    public static final class_1299<class_3222> PLAYER = new class_1299<>("player", "Player");

    private final class_2960 id;
    private final String name;

    private class_1299(String path, String name) {
        this.id = new class_2960("minecraft", path);
        this.name = name;
    }

    public class_2960 getId() { return id; }
    public String getName() { return name; }
    @Override public String toString() { return id.toString(); }
}
