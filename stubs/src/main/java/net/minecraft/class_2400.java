// Stand-in for Minecraft's DefaultParticleType (Yarn: net.minecraft.particle.DefaultParticleType): a particle
// type without parameters, which is its own effect; toString() is its id.
package net.minecraft;

public class class_2400 implements class_2394 {
    private final class_2960 id;

    public class_2400(class_2960 id) { this.id = id; }

    @Override public class_2960 getId() { return id; }

    @Override public String toString() { return id.toString(); }
}
