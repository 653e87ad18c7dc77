// Stand-in for Minecraft's CommandRegistryAccess (Yarn: net.minecraft.command.CommandRegistryAccess): handed to
// command registration; commands reach the item registry through it.
package net.minecraft;

public interface class_7157 {
    class_7922<class_1792> items();
}
