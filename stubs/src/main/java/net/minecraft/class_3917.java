// Stand-in for Minecraft's ScreenHandlerType (Yarn: net.minecraft.screen.ScreenHandlerType): the chest screens of 1 to 6 rows.
package net.minecraft;

public final class class_3917<T extends class_1703> {
    public static final class_3917<class_1707> field_18664 = new class_3917<>("generic_9x1");
    public static final class_3917<class_1707> field_18665 = new class_3917<>("generic_9x2");
    public static final class_3917<class_1707> field_17326 = new class_3917<>("generic_9x3");
    public static final class_3917<class_1707> field_18666 = new class_3917<>("generic_9x4");
    public static final class_3917<class_1707> field_18667 = new class_3917<>("generic_9x5");
    public static final class_3917<class_1707> field_17327 = new class_3917<>("generic_9x6");

    /**
     * Only an id is kept, while Minecraft's type also holds the factory that builds its handler.
     */
    private final class_2960 id;

    private class_3917(String path) {
        this.id = new class_2960("minecraft", path);
    }

    @Override public String toString() { return id.toString(); }
}
