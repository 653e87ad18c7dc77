// Stand-in for Minecraft's SignedMessage (Yarn: net.minecraft.network.message.SignedMessage): a chat message (unsigned here).
package net.minecraft;

import java.util.UUID;

public final class class_7471 {
    private final UUID sender;
    private final class_2561 content;

    public class_7471(UUID sender, class_2561 content) {
        this.sender = sender;
        this.content = content;
    }

    public class_2561 method_46291() { return content; }
}
