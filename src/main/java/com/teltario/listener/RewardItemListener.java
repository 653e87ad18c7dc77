/*
 * Runs the console command stored on a reward item when a player uses it from the main hand. The
 * command is read from the stack's reward_cmd tag and accepted only if reward_sig matches what
 * sign computes for it. Then %player% is replaced with the user's name, the command runs from the
 * server's command source in a queued task, and one item is used up. sign keeps its key in config
 * under reward-secret, and creates and saves a new key when that value is empty.
 */
package com.teltario.listener;

import com.teltario.TeltaRio;
import com.teltario.util.ColorUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class RewardItemListener {

    private final TeltaRio plugin;

    public RewardItemListener(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Client-side calls, offhand use, empty stacks and stacks without reward_cmd all
            // return pass, so normal item use continues.
            if (world.method_8608()) {
                return class_1271.method_22430(player.method_5998(hand));
            }
            if (player instanceof class_3222 serverPlayer) {
                if (hand != class_1268.field_5808) {
                    return class_1271.method_22430(player.method_5998(hand));
                }
                class_1799 stack = player.method_5998(hand);
                if (stack.method_7960()) {
                    return class_1271.method_22430(stack);
                }

                class_2487 nbt = stack.method_7969();
                if (nbt != null && nbt.method_10545("reward_cmd")) {
                    String cmd = nbt.method_10558("reward_cmd");
                    // Only a command signed by this server's rewardgen runs, so a paper whose data a
                    // player wrote himself (in creative mode, say) does nothing.
                    if (cmd.isEmpty() || !MessageDigest.isEqual(sign(plugin, cmd).getBytes(StandardCharsets.UTF_8),
                            nbt.method_10558("reward_sig").getBytes(StandardCharsets.UTF_8))) {
                        return class_1271.method_22430(stack);
                    }

                    // Every %player% is replaced after the check, so the signed text still
                    // contains the placeholder. For example, "give %player% diamond" becomes "give
                    // Steve diamond".
                    String finalCmd = cmd.replace("%player%", serverPlayer.method_5477().getString());
                    MinecraftServer server = serverPlayer.method_5682();
                    if (server == null) {
                        return class_1271.method_22430(stack);
                    }

                    // The item is used up only if the command call returns without throwing. On an
                    // exception the stack is left as it is, and the failure is logged with the
                    // final command text.
                    server.execute(() -> {
                        try {
                            server.method_3734().method_44252(
                                    server.method_3739().method_9217(),
                                    finalCmd
                            );
                            // Player consumed the reward
                            stack.method_7934(1);
                            serverPlayer.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-used")), false);
                        } catch (Exception e) {
                            TeltaRio.LOGGER.warn("Failed to execute reward command: " + finalCmd, e);
                        }
                    });

                    // This non-pass result is returned at once, before the queued command has run.
                    return class_1271.method_22427(stack);
                }
                return class_1271.method_22430(stack);
            }
            return class_1271.method_22430(player.method_5998(hand));
        });
    }

    /**
     * The HMAC of a reward command under this server's secret ("reward-secret" in config.json,
     * made at first use), stored beside the command as "reward_sig".
     */
    public static String sign(TeltaRio plugin, String cmd) {
        // An empty secret, whether unset or blank in config, is replaced by a random UUID and
        // saved, and every later signature uses that value. If the stored secret is changed or
        // cleared, reward items signed before then no longer match.
        String secret = plugin.getConfig().getString("reward-secret", "");
        if (secret.isEmpty()) {
            secret = UUID.randomUUID().toString();
            plugin.getConfig().set("reward-secret", secret);
            plugin.getConfig().saveConfig();
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The 32-byte MAC is returned as 64 lowercase hex characters, the same form that is
            // compared against reward_sig.
            return HexFormat.of().formatHex(mac.doFinal(cmd.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Java platforms are required to provide HmacSHA256, so any failure here is rethrown
            // unchecked instead of being returned as a value.
            throw new IllegalStateException(e);
        }
    }
}
