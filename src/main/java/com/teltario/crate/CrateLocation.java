/*
 * A crate's place in the world as a world name plus block coordinates, held as an immutable value.
 * Equality and hashing both use all four fields, so two instances built from the same values find
 * the same map entry.
 */
package com.teltario.crate;

import java.util.Objects;

/**
 * A placed crate's block position; equal values are equal, since locations key CrateManager's map.
 */
public class CrateLocation {
    private final String worldName;
    private final int x;
    private final int y;
    private final int z;

    public CrateLocation(String worldName, int x, int y, int z) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CrateLocation)) return false;
        CrateLocation other = (CrateLocation) o;
        // Objects.equals lets a null world name match another null without throwing; the
        // coordinates are compared first as plain ints.
        return x == other.x && y == other.y && z == other.z && Objects.equals(worldName, other.worldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, y, z);
    }
}
