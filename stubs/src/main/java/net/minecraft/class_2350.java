// Stand-in for Minecraft's Direction (Yarn: net.minecraft.util.math.Direction): the six block faces.
package net.minecraft;

public enum class_2350 {
    field_11033("down", 0, -1, 0), // DOWN
    field_11036("up", 0, 1, 0), // UP
    field_11043("north", 0, 0, -1), // NORTH
    field_11035("south", 0, 0, 1), // SOUTH
    field_11039("west", -1, 0, 0), // WEST
    field_11034("east", 1, 0, 0); // EAST

    private final String name;
    private final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() { return dx; }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }
    public String getName() { return name; }

    // "up", "north" ...; null if unknown.
    public static class_2350 byName(String name) {
        for (class_2350 d : values()) if (d.name.equalsIgnoreCase(name)) return d;
        return null;
    }

    @Override public String toString() { return name; }
}
