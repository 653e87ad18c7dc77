/*
 * Plays a slot-machine style crate opening in a three-row chest screen: a strip of items scrolls
 * through the middle row and slows until the reward stops under two markers. start fills the 27
 * slots, places the markers, opens the screen, sets the GUI state to "animation" and builds the
 * strip. runScrollPhase then reschedules itself one step at a time on the server thread, each step
 * with a longer delay, and hands off to onComplete, which flashes the markers before giveReward.
 * Closing early gives any pending reward at once.
 */
package com.teltario.gui.animation;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.util.ItemBuilder;
import com.teltario.util.SoundUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;

public class SlotSlideAnimation {

    private final TeltaRio plugin;
    private final class_3222 player;
    private final Crate crate;
    private final CrateItem reward;

    public SlotSlideAnimation(TeltaRio plugin, class_3222 player, Crate crate, CrateItem reward) {
        this.plugin = plugin;
        this.player = player;
        this.crate = crate;
        this.reward = reward;
    }

    public void start() {
        class_1277 inv = new class_1277(27);
        class_2561 title = class_2561.method_43470("§8§l» §aCrate Opening");

        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();
        for (int i = 0; i < 27; i++) {
            inv.method_5447(i, darkPane);
        }

        // The markers go in slots 4 and 22, directly above and below slot 13, the middle of the
        // scrolling row.
        class_1799 redMarker = new ItemBuilder(class_1802.field_8879).name("&c▼").build();
        class_1799 redMarkerUp = new ItemBuilder(class_1802.field_8879).name("&c▲").build();
        inv.method_5447(4, redMarker);
        inv.method_5447(22, redMarkerUp);

        player.method_17355(new class_747((syncId, playerInventory, playerEntity) -> {
            return new class_1707(class_3917.field_17326, syncId, playerInventory, inv, 3) {
                // Clicks go to the GUI listener, whose "animation" case cancels them, so nothing is taken.
                @Override
                public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 clicker) {
                    plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (class_3222) clicker, "animation");
                }
                @Override
                public void method_7595(class_1657 player) {
                    super.method_7595(player);
                    // If pending reward, give instantly; otherwise just cleanup
                    if (plugin.getAnimationManager().hasPendingReward((class_3222) player)) {
                        plugin.getAnimationManager().giveRewardInstantly((class_3222) player);
                    }
                    plugin.getGuiManager().clearPlayer((class_3222) player);
                }
            };
        }, title));

        plugin.getGuiManager().setOpenGui(player, "animation");

        // Uses 35 to 42 steps, so the stop point varies between openings. The strip has totalSteps
        // + 10 items, and the reward goes at index totalSteps + 4. At the last step the window
        // shows indices totalSteps to totalSteps + 8, so its fifth cell, slot 13, lands on the
        // reward. With 40 steps, the strip has 50 items and the reward sits at index 44.
        int totalSteps = 35 + (int)(Math.random() * 8);
        java.util.List<class_1799> scrollItems = buildScrollList(totalSteps + 10);
        int rewardPos = totalSteps + 4;
        if (rewardPos < scrollItems.size()) {
            scrollItems.set(rewardPos, reward.getItemStack());
        } else {
            while (scrollItems.size() <= rewardPos) {
                scrollItems.add(new class_1799(class_1802.field_20391));
            }
            scrollItems.set(rewardPos, reward.getItemStack());
        }

        runScrollPhase(inv, scrollItems, 0, totalSteps);
    }

    /**
     * Draws one step, then schedules the next with its own one-shot timer. Each step rechecks that
     * the screen is still open, so clearing the GUI state on close ends the chain.
     */
    private void runScrollPhase(class_1277 inv, java.util.List<class_1799> scrollItems, int step, int totalSteps) {
        if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null) {
            return; // GUI closed, animation stops
        }

        // Shows a nine-item window of the strip in slots 9 to 17, starting at index step, so each
        // step shifts the strip one slot left.
        for (int i = 0; i < 9; i++) {
            int itemIndex = step + i;
            if (itemIndex < scrollItems.size()) {
                inv.method_5447(9 + i, scrollItems.get(itemIndex));
            }
        }

        // Plays the low tick for the first 80% of steps and the high tick after that; with 40
        // steps, the switch comes at step 32.
        double progress = (double) step / totalSteps;
        if (progress < 0.8) {
            SoundUtil.playTick(player);
        } else {
            SoundUtil.playTickHigh(player);
        }

        // The step equal to totalSteps leaves the reward under the markers and waits 600 ms before
        // the flashing starts.
        if (step >= totalSteps) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one run only, so the timer's thread ends with it
                    player.method_5682().execute(() -> onComplete(inv));
                }
            }, 600);
            return;
        }

        // Delay grows with progress^power, so the scroll slows down near the end
        double minDelay = 1.0;
        double maxDelay = 10.0;
        double progressToNext = (double)(step + 1) / totalSteps;
        double power = 2.5;
        // With 40 steps, the delay after step 0 is round(1 + 9 * (1/40)^2.5) = 1 tick (50 ms).
        // After step 19 it is round(1 + 9 * 0.5^2.5) = round(2.59) = 3 ticks (150 ms). After step
        // 39 it is 10 ticks (500 ms).
        long delayTicks = Math.round(minDelay + (maxDelay - minDelay) * Math.pow(progressToNext, power));

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // one run only, so the timer's thread ends with it
                player.method_5682().execute(() -> runScrollPhase(inv, scrollItems, step + 1, totalSteps));
            }
        }, delayTicks * 50);
    }

    /**
     * Flashes both markers six times, 250 ms apart and starting at once. Even flashes are green,
     * odd flashes the other colour. The seventh run, about 1.5 seconds in, stops the timer and
     * gives the reward.
     */
    private void onComplete(class_1277 inv) {
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            int flashes = 0;

            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    if (player.method_14239()) {
                        timer.cancel();
                        return;
                    }
                    if (flashes >= 6) {
                        timer.cancel();
                        giveReward(inv);
                        return;
                    }

                    boolean even = flashes % 2 == 0;
                    inv.method_5447(4, new ItemBuilder(even ? class_1802.field_8581 : class_1802.field_8703).name(even ? "&a▼" : "&e▼").build());
                    inv.method_5447(22, new ItemBuilder(even ? class_1802.field_8581 : class_1802.field_8703).name(even ? "&a▲" : "&e▲").build());

                    SoundUtil.playTickHigh(player);
                    flashes++;
                });
            }
        }, 0, 250);
    }

    /**
     * Skips when no reward is pending, otherwise gives it. After 2 seconds it closes the screen,
     * but only if the screen is still backed by this inv.
     */
    private void giveReward(class_1277 inv) {
        if (!plugin.getAnimationManager().hasPendingReward(player)) {
            return;
        }
        plugin.getAnimationManager().giveRewardInstantly(player);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // one run only, so the timer's thread ends with it
                player.method_5682().execute(() -> {
                    if (!player.method_14239()) {
                        class_1703 openContainer = player.field_7512;
                        if (openContainer instanceof class_1707 handler) {
                            if (handler.method_7629() == inv) {
                                plugin.getGuiManager().clearPlayer(player);
                                player.method_7346();
                            }
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Fills the strip with independent random draws from the crate, so items can repeat. An empty
     * crate gets count copies of a fixed filler item instead. start overwrites the reward index
     * afterwards.
     */
    private java.util.List<class_1799> buildScrollList(int count) {
        java.util.List<class_1799> list = new java.util.ArrayList<>();
        java.util.List<CrateItem> crateItems = crate.getItems();
        if (crateItems.isEmpty()) {
            for (int i = 0; i < count; i++) {
                list.add(new class_1799(class_1802.field_20391));
            }
            return list;
        }
        for (int i = 0; i < count; i++) {
            CrateItem randomItem = crate.selectReward();
            list.add(randomItem.getItemStack());
        }
        return list;
    }
}
