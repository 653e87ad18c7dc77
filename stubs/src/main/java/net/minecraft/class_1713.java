// Stand-in for Minecraft's SlotActionType (Yarn: net.minecraft.screen.slot.SlotActionType): the clicks the stand-in knows.
package net.minecraft;

/**
 * No SWAP, QUICK_CRAFT or PICKUP_ALL here.
 */
public enum class_1713 {
    field_7790, // PICKUP
    field_7794, // QUICK_MOVE
    field_7796, // CLONE
    THROW;

    public static class_1713 byName(String name) {
        return switch (name.toLowerCase()) {
            case "pickup" -> field_7790;
            case "quick_move" -> field_7794;
            case "clone" -> field_7796;
            case "throw" -> THROW;
            default -> null;
        };
    }
}
