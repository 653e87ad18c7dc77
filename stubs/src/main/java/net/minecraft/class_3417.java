// Stand-in for Minecraft's SoundEvents (Yarn: net.minecraft.sound.SoundEvents): the sounds TeltaRio plays.
package net.minecraft;

public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14622 = reference("block.note_block.pling"); // BLOCK_NOTE_BLOCK_PLING
    public static final class_6880.class_6883<class_3414> field_15015 = reference("ui.button.click"); // UI_BUTTON_CLICK
    public static final class_3414 field_14709 = of("entity.player.levelup"); // ENTITY_PLAYER_LEVELUP
    public static final class_3414 field_14823 = of("block.chest.close"); // BLOCK_CHEST_CLOSE
    public static final class_3414 field_14982 = of("block.chest.open"); // BLOCK_CHEST_OPEN
    public static final class_3414 field_15008 = of("entity.villager.no"); // ENTITY_VILLAGER_NO

    private class_3417() {}

    private static class_3414 of(String path) { return new class_3414(new class_2960(path)); }

    /**
     * Wraps the sound without registering it, where Minecraft's references come from the sound
     * event registry.
     */
    private static class_6880.class_6883<class_3414> reference(String path) { return new class_6880.class_6883<>(of(path)); }
}
