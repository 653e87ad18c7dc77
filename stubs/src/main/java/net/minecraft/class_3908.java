// Stand-in for Minecraft's NamedScreenHandlerFactory (Yarn: net.minecraft.screen.NamedScreenHandlerFactory).
package net.minecraft;

public interface class_3908 extends class_1270 {
    class_2561 getDisplayName();
}
