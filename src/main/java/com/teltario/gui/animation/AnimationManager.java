/*
 * Starts a crate opening for a player and holds the drawn reward until it is handed over.
 * startAnimation first draws the reward and stores it, along with the crate, under the player's
 * UUID. It then starts the animation class chosen by the crate's animation type. Later
 * giveRewardInstantly is called, either by the animation or when its screen closes, and it removes
 * both entries so the reward is paid once.
 */
package com.teltario.gui.animation;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.crate.CrateLocation;
import com.teltario.util.ColorUtil;
import com.teltario.util.SoundUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class AnimationManager {

    private final TeltaRio plugin;
    // Pending rewards: uuid -> reward (give instantly if GUI closed)
    private final Map<UUID, CrateItem> pendingRewards = new ConcurrentHashMap<>();
    // Pending crates
    private final Map<UUID, Crate> pendingCrates = new ConcurrentHashMap<>();

    public AnimationManager(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void startAnimation(class_3222 player, Crate crate, CrateLocation location) {
        // The reward is drawn before any animation runs, so the animation only shows an outcome
        // already fixed. On null the player gets the crate-not-found message and nothing is
        // stored.
        CrateItem reward = crate.selectReward();
        if (reward == null) {
            player.method_43496(class_2561.method_43470(
                plugin.getCrateManager().getMessage("crate-not-found")
                    .replace("%crate%", crate.getDisplayName())));
            return;
        }

        // A second start for the same UUID overwrites the earlier pending reward and crate.
        pendingRewards.put(player.method_5667(), reward);
        pendingCrates.put(player.method_5667(), crate);

        // Any type not listed falls back to CSGO. Only FLOAT_SPIN also receives the crate
        // location.
        switch (crate.getAnimationType()) {
            case SLOT_SLIDE -> new SlotSlideAnimation(plugin, player, crate, reward).start();
            case CSGO -> new CSGOAnimation(plugin, player, crate, reward).start();
            case METEOR -> new MeteorRainAnimation(plugin, player, crate, reward).start();
            case FIREWORK_BURST -> new FireworkBurstAnimation(plugin, player, crate, reward).start();
            case FLOAT_SPIN -> new FloatingSpinAnimation(plugin, player, crate, reward, location).start();
            default -> new CSGOAnimation(plugin, player, crate, reward).start();
        }
    }

    public boolean hasPendingReward(class_3222 player) {
        return pendingRewards.containsKey(player.method_5667());
    }

    public void giveRewardInstantly(class_3222 player) {
        // Both entries are removed first, so a repeat call for the same player finds nulls and
        // returns without paying again.
        CrateItem reward = pendingRewards.remove(player.method_5667());
        Crate crate = pendingCrates.remove(player.method_5667());
        if (reward == null || crate == null) return;

        SoundUtil.playWin(player);

        // Send win message
        String rewardName = reward.getItemStack().method_7938()
            ? reward.getItemStack().method_7964().getString()
            : class_7923.field_41178.method_10221(reward.getItemStack().method_7909()).method_12832();
        // rewardName is method_7964().getString() when method_7938() is true. Otherwise it is the
        // method_12832 part of the id that class_7923.field_41178 returns for the stack's item. It
        // replaces %reward% in rewards-won.
        player.method_43496(ColorUtil.colorize(
            plugin.getCrateManager().getMessage("rewards-won").replace("%reward%", rewardName)));

        // Give the item
        if (!player.method_31548().method_7394(reward.getItemStack().method_7972())) {
            // Reached only when method_7394 returns false for the first copy. The second
            // method_7972() result goes to method_7328 instead.
            player.method_7328(reward.getItemStack().method_7972(), false);
        }

        // Play effect
        plugin.getEffectManager().playWinEffect(
            (class_3218) player.method_37908(),
            player.method_24515(),
            crate.getEffectType());
    }
}
