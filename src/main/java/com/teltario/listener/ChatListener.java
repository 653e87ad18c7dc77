/*
 * Turns player chat into input for open GUI text edits: a reward generator name or command, a
 * crate's required permission, or a crate's limited-time duration. register hooks the allow-chat
 * event and inverts handleChat's result, so a message used as input is blocked and never shown as
 * chat. The edit flags and crate ids live in the GUI manager. handleChat checks them in a fixed
 * order, serves only the first match, clears that flag on success or cancel, and queues a reopen
 * of the matching GUI. Typing "iptal" or "cancel", in any letter case, aborts whichever edit is
 * being served.
 */
package com.teltario.listener;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.util.ColorUtil;
import com.teltario.util.SoundUtil;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ChatListener {

    private final TeltaRio plugin;

    public ChatListener(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void register() {
        // Returning false from this allow event stops the message from being sent. Only the
        // message's plain text content is passed on, so any formatting is dropped before parsing.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            return !handleChat(sender, message.method_46291().getString());
        });
    }

    /**
     * Returns true when the message was taken as input for an edit. Both crate ids are read before
     * any branch runs, and a null id means that edit is not open. The reward-gen checks come
     * first, so a player with several edits open has the earliest served, and the others wait for
     * later messages.
     */
    private boolean handleChat(class_3222 player, String messageStr) {
        String crateId = plugin.getGuiManager().getCratePermissionEdit(player);
        String limitTimeCrateId = plugin.getGuiManager().getCrateLimitedTimeEdit(player);

        if (plugin.getGuiManager().isRewardGenNameEdit(player)) {
            // Surrounding spaces are trimmed before comparing and storing. " cancel " still
            // cancels, and a name is saved without the padding.
            String message = messageStr.trim();
            if (message.equalsIgnoreCase("iptal") || message.equalsIgnoreCase("cancel")) {
                plugin.getGuiManager().removeRewardGenNameEdit(player);
                player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("action-cancelled")), false);
                // The GUI reopen is queued as a server task rather than opened inside the chat
                // callback. The edit flag is already cleared by then, so the player's next message
                // is ordinary chat.
                player.field_13995.execute(() -> {
                    plugin.getGuiManager().openRewardGenGui(player);
                });
                return true;
            }
            plugin.getGuiManager().setRewardGenName(player, message);
            plugin.getGuiManager().removeRewardGenNameEdit(player);
            player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-gen-name-set")), false);
            player.field_13995.execute(() -> {
                plugin.getGuiManager().openRewardGenGui(player);
            });
            return true;
        }

        if (plugin.getGuiManager().isRewardGenCommandEdit(player)) {
            String message = messageStr.trim();
            if (message.equalsIgnoreCase("iptal") || message.equalsIgnoreCase("cancel")) {
                plugin.getGuiManager().removeRewardGenCommandEdit(player);
                player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("action-cancelled")), false);
                player.field_13995.execute(() -> {
                    plugin.getGuiManager().openRewardGenGui(player);
                });
                return true;
            }
            // Only one leading slash is dropped. "/give %player% diamond" and "give %player%
            // diamond" are stored alike, while "//say hi" keeps one slash.
            if (message.startsWith("/")) {
                message = message.substring(1);
            }
            plugin.getGuiManager().setRewardGenCommand(player, message);
            plugin.getGuiManager().removeRewardGenCommandEdit(player);
            player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-gen-cmd-set")), false);
            player.field_13995.execute(() -> {
                plugin.getGuiManager().openRewardGenGui(player);
            });
            return true;
        }

        if (crateId != null) {
            String message = messageStr.trim();
            if (message.equalsIgnoreCase("iptal") || message.equalsIgnoreCase("cancel")) {
                plugin.getGuiManager().removeCratePermissionEdit(player);
                player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("action-cancelled")), false);
                player.field_13995.execute(() -> {
                    plugin.getGuiManager().openCrateSettings(player, crateId);
                });
                return true;
            }

            // Any text is accepted as the permission, including an empty line, which
            // CrateInteractListener treats as no requirement. If the crate no longer exists,
            // nothing is saved and no confirmation is sent, but the edit still ends and the
            // settings GUI reopens.
            Crate crate = plugin.getCrateManager().getCrate(crateId);
            if (crate != null) {
                crate.setRequiredPermission(message);
                plugin.getCrateManager().saveCrate(crate);
                player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("permission-set").replace("%perm%", message)), false);
            }

            plugin.getGuiManager().removeCratePermissionEdit(player);
            player.field_13995.execute(() -> {
                plugin.getGuiManager().openCrateSettings(player, crateId);
            });
            return true;
        }

        if (limitTimeCrateId != null) {
            String message = messageStr.trim();
            if (message.equalsIgnoreCase("iptal") || message.equalsIgnoreCase("cancel")) {
                plugin.getGuiManager().removeCrateLimitedTimeEdit(player);
                player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("action-cancelled")), false);
                player.field_13995.execute(() -> {
                    plugin.getGuiManager().openSpecialSettings(player, limitTimeCrateId);
                });
                return true;
            }

            Crate crate = plugin.getCrateManager().getCrate(limitTimeCrateId);
            if (crate != null) {
                try {
                    // Accepted forms are a bare number of hours, or a number followed by h for
                    // hours or m for minutes, with spaces allowed before the suffix. Because input
                    // is lowercased, "20M" gives 20 minutes, "3" and "3H" give 3 hours, and "5 m"
                    // gives 5 minutes.
                    String timeStr = message.toLowerCase();
                    boolean isMinutes = false;
                    int amount = 0;

                    if (timeStr.endsWith("m")) {
                        isMinutes = true;
                        String numPart = timeStr.substring(0, timeStr.length() - 1).trim();
                        amount = Integer.parseInt(numPart);
                    } else if (timeStr.endsWith("h")) {
                        String numPart = timeStr.substring(0, timeStr.length() - 1).trim();
                        amount = Integer.parseInt(numPart);
                    } else {
                        amount = Integer.parseInt(timeStr);
                    }

                    // Zero and negative values are refused. The edit stays open, so the player's
                    // next message is parsed again and can still be a cancel word.
                    if (amount > 0) {
                        crate.setLimitedTime(true);
                        // The long constants widen amount before multiplying. For example, 20m
                        // gives 20 × 60000 = 1,200,000 ms, and 3h gives 3 × 3600000 = 10,800,000
                        // ms, added to the current time.
                        long durationMillis = isMinutes ? amount * 60000L : amount * 3600000L;
                        crate.setExpirationTime(System.currentTimeMillis() + durationMillis);
                        plugin.getCrateManager().saveCrate(crate);

                        String successMsg;
                        // The language comes from config with "tr" as the default, and any other
                        // value gets the English text.
                        if (plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr")) {
                            successMsg = isMinutes ? "§aKasa başarıyla §e" + amount + " §adakikalığına aktif edildi!" : "§aKasa başarıyla §e" + amount + " §asaatliğine aktif edildi!";
                        } else {
                            successMsg = isMinutes ? "§aCrate successfully activated for §e" + amount + " §aminutes!" : "§aCrate successfully activated for §e" + amount + " §ahours!";
                        }
                        player.method_7353(class_2561.method_43470(successMsg), false);
                        SoundUtil.playWin(player);
                        // The edit flag is cleared only on success, after the crate has been
                        // saved.
                        plugin.getGuiManager().removeCrateLimitedTimeEdit(player);
                        // Refresh holograms
                        player.field_13995.execute(() -> {
                            // Holograms are rebuilt in the same queued task, just before the
                            // special settings GUI reopens.
                            plugin.getHologramManager().recreateCrateHolograms(crate);
                            plugin.getGuiManager().openSpecialSettings(player, limitTimeCrateId);
                        });
                        return true;
                    } else {
                        String errorMsg = plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr") ? "§cLütfen 0'dan büyük pozitif bir tam sayı girin." : "§cPlease enter a positive integer greater than 0.";
                        player.method_7353(class_2561.method_43470(errorMsg), false);
                        return true;
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric input lands here, for example "3x", or "m" with an empty number
                    // part. As with a non-positive number, the edit stays open for another try.
                    String errorMsg = plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr") ? "§cGeçersiz süre formatı! Lütfen pozitif bir tam sayı girin (örn: 3, 3h veya 20m)." : "§cInvalid duration format! Please enter a positive integer (e.g. 3, 3h or 20m).";
                    player.method_7353(class_2561.method_43470(errorMsg), false);
                    return true;
                }
            }
            // The crate is gone, so the edit ends here and later messages are chat again.
            plugin.getGuiManager().removeCrateLimitedTimeEdit(player);
            return true;
        }

        // No edit is open, so the message goes through as normal chat.
        return false;
    }
}
