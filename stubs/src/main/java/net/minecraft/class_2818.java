// Stand-in for Minecraft's WorldChunk (Yarn: net.minecraft.world.chunk.WorldChunk): a chunk of a world.
package net.minecraft;

public class class_2818 extends class_2791 {
    public class_2818(class_1923 pos) { super(pos); }
}
