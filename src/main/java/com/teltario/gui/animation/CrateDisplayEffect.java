package com.teltario.gui.animation;

/**
 * Particle effects shown around a placed crate while a player is near; NONE is the disabled option.
 * GuiManager.openDisplayEffectSelect labels the constants by position, so the order matters.
 */
public enum CrateDisplayEffect {
    /**
     * Adding or reordering constants changes which label each selection entry shows.
     */
    NONE,
    HALO,
    MAGIC_SWIRL,
    FLAME_PULSE,
    SPARKLE,
    VOID_SPIRAL,
    AURORA
}
