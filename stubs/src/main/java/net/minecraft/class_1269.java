// Stand-in for Minecraft's ActionResult (Yarn: net.minecraft.util.ActionResult): how an interaction ended.
package net.minecraft;

public enum class_1269 {
    field_5812, // SUCCESS
    field_5811, // PASS
    field_5814 // FAIL
}
