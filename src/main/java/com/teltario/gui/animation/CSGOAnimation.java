/*
 * Plays a scrolling reel in a 45-slot chest screen for a reward that AnimationManager has already
 * drawn. start builds the screen, fills a strip of random crate items, plants the reward at a
 * fixed index and begins the scroll. Each scroll step schedules the next on a one-shot Timer with
 * a delay that grows toward the end. The final step leads to about 1.5 s of flashing markers, then
 * the reward is paid and the screen closes 2 s later. Every Timer callback hands its work back
 * through player.method_5682().execute instead of touching the inventory on the Timer thread.
 * Closing the screen early pays the reward at once.
 */
package com.teltario.gui.animation;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.util.ItemBuilder;
import com.teltario.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;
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

/**
 * One instance serves one opening; the inventory it builds is passed along the scheduled calls
 * rather than kept in a field.
 */
public class CSGOAnimation {

    private final TeltaRio plugin;
    private final class_3222 player;
    private final Crate crate;
    private final CrateItem reward;

    public CSGOAnimation(TeltaRio plugin, class_3222 player, Crate crate, CrateItem reward) {
        this.plugin = plugin;
        this.player = player;
        this.crate = crate;
        this.reward = reward;
    }

    public void start() {
        class_1277 inv = new class_1277(45);
        class_2561 title = class_2561.method_43470("\u00a78\u00a7l\u00bb \u00a7bCrate Opening");

        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();
        for (int i = 0; i < 45; i++) inv.method_5447(i, darkPane);

        // Slots 13 and 31 are nine slots above and below slot 22, the middle of the seven scroll
        // slots 19 to 25. They therefore point at strip index step + 3.
        inv.method_5447(13, new ItemBuilder(class_1802.field_8703).name("&e\u25bc").build());
        inv.method_5447(31, new ItemBuilder(class_1802.field_8703).name("&e\u25b2").build());

        class_1799 redPane = new ItemBuilder(class_1802.field_8879).name(" ").build();
        // Slots 18 and 26 sit just outside the scroll slots at either end of that row.
        inv.method_5447(18, redPane);
        inv.method_5447(26, redPane);

        player.method_17355(new class_747((syncId, playerInventory, playerEntity) -> {
            return new class_1707(class_3917.field_18667, syncId, playerInventory, inv, 5) {
                // Clicks go to the GUI listener, whose "animation" case cancels them, so nothing is taken.
                @Override
                public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 clicker) {
                    plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (class_3222) clicker, "animation");
                }
                @Override
                public void method_7595(class_1657 closer) {
                    super.method_7595(closer);
                    // An early close pays the reward here. Because giveRewardInstantly empties the
                    // pending entry, giveReward later finds nothing and returns, so the reward is
                    // never given twice.
                    if (plugin.getAnimationManager().hasPendingReward((class_3222) closer)) {
                        plugin.getAnimationManager().giveRewardInstantly((class_3222) closer);
                    }
                    plugin.getGuiManager().clearPlayer((class_3222) closer);
                }
            };
        }, title));
        // runScrollPhase checks this mark before every step and stops once getOpenGui returns
        // null.
        plugin.getGuiManager().setOpenGui(player, "animation");

        // totalSteps is 35 to 42. The strip has totalSteps + 10 entries, so the seven-item window
        // never runs past its end (last index used is totalSteps + 6).
        int totalSteps = 35 + (int)(Math.random() * 8);
        List<class_1799> scrollItems = buildScrollList(totalSteps + 10);

        // Example: with totalSteps 40 the reward sits at index 43. On the last step the window
        // shows indices 40 to 46 in slots 19 to 25, placing index 43 in slot 22 between the
        // markers.
        int rewardPos = totalSteps + 3;
        if (rewardPos < scrollItems.size()) {
            scrollItems.set(rewardPos, reward.getItemStack());
        } else {
            while (scrollItems.size() <= rewardPos) scrollItems.add(new class_1799(class_1802.field_20391));
            scrollItems.set(rewardPos, reward.getItemStack());
        }

        runScrollPhase(inv, scrollItems, 0, totalSteps);
    }

    // Scroll phase using Timer tasks (using millisecond delays)
    private void runScrollPhase(class_1277 inv, List<class_1799> scrollItems, int step, int totalSteps) {
        // This stops the chain without scheduling another timer, leaving the reward pending in
        // AnimationManager.
        if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null) return;

        for (int i = 0; i < 7; i++) {
            int itemIndex = step + i;
            if (itemIndex < scrollItems.size()) {
                inv.method_5447(19 + i, scrollItems.get(itemIndex));
            }
        }

        // Example: with totalSteps 40, steps 0 to 31 play the normal tick and steps 32 to 40 play
        // the high tick.
        double progress = (double) step / totalSteps;
        if (progress < 0.8) SoundUtil.playTick(player);
        else SoundUtil.playTickHigh(player);

        // The last window stays still for 600 ms before the flashing starts.
        if (step >= totalSteps) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one run only, so the timer's thread ends with it
                    player.method_5682().execute(() -> onComplete(inv));
                }
            }, 600L);
            return;
        }

        // Next tick scaled manually (e.g. over ticks 1 to 10)
        double power = 2.5;
        double minDelay = 1.0;
        double maxDelay = 10.0;
        double progressToNext = (double) (step + 1) / totalSteps;
        // The delay is 1 + 9 * ((step + 1) / totalSteps)^2.5 ticks, rounded, at 50 ms per tick.
        // Example with totalSteps 40: step 0 gives 1 tick (50 ms), step 19 gives 2.59, rounded to
        // 3 (150 ms), and step 39 gives 10 (500 ms).
        long delayTicks = Math.round(minDelay + (maxDelay - minDelay) * Math.pow(progressToNext, power));

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // one run only, so the timer's thread ends with it
                // Each step runs as a fresh scheduled call, not a nested one, so the call stack
                // does not grow across the 35 to 42 steps.
                player.method_5682().execute(() -> runScrollPhase(inv, scrollItems, step + 1, totalSteps));
            }
        }, delayTicks * 50L);
    }

    private void onComplete(class_1277 inv) {
        Timer timer = new Timer();
        // Runs every 250 ms starting at once. The flash count lives in the task and is only
        // changed inside the execute callback.
        timer.scheduleAtFixedRate(new TimerTask() {
            int flashes = 0;
            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    // If player.method_14239() is true, flashing stops without calling giveReward.
                    if (player.method_14239()) { timer.cancel(); return; }
                    // Runs with flashes 0 to 5 draw six alternating frames. The seventh run, about
                    // 1500 ms in, cancels the timer and pays the reward.
                    if (flashes >= 6) {
                        timer.cancel();
                        giveReward(inv);
                        return;
                    }

                    // Even counts show gold stars on the markers and row ends plus gold panes at
                    // 12, 14, 30 and 32 beside the markers. Odd counts swap all eight slots to
                    // green.
                    if (flashes % 2 == 0) {
                        inv.method_5447(13, new ItemBuilder(class_1802.field_8761).name("&6\u2605").build());
                        inv.method_5447(31, new ItemBuilder(class_1802.field_8761).name("&6\u2605").build());
                        inv.method_5447(18, new ItemBuilder(class_1802.field_8761).name("&6\u2605").build());
                        inv.method_5447(26, new ItemBuilder(class_1802.field_8761).name("&6\u2605").build());
                        class_1799 goldPane = new ItemBuilder(class_1802.field_8703).name("&6\u2726").build();
                        inv.method_5447(12, goldPane);
                        inv.method_5447(14, goldPane);
                        inv.method_5447(30, goldPane);
                        inv.method_5447(32, goldPane);
                    } else {
                        inv.method_5447(13, new ItemBuilder(class_1802.field_8581).name("&a\u25bc").build());
                        inv.method_5447(31, new ItemBuilder(class_1802.field_8581).name("&a\u25b2").build());
                        inv.method_5447(18, new ItemBuilder(class_1802.field_8581).name(" ").build());
                        inv.method_5447(26, new ItemBuilder(class_1802.field_8581).name(" ").build());
                        class_1799 greenPane = new ItemBuilder(class_1802.field_8581).name("&a\u2726").build();
                        inv.method_5447(12, greenPane);
                        inv.method_5447(14, greenPane);
                        inv.method_5447(30, greenPane);
                        inv.method_5447(32, greenPane);
                    }
                    SoundUtil.playTickHigh(player);
                    flashes++;
                });
            }
        }, 0L, 250L);
    }

    private void giveReward(class_1277 inv) {
        // Returns without closing anything when the reward was already paid by an early close.
        if (!plugin.getAnimationManager().hasPendingReward(player)) return;

        plugin.getAnimationManager().giveRewardInstantly(player);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // one run only, so the timer's thread ends with it
                player.method_5682().execute(() -> {
                    if (!player.method_14239()) {
                        class_1703 screenHandler = player.field_7512;
                        // Closes only while the open handler still shows this inventory, so a
                        // different screen opened during the 2 s wait is left alone.
                        if (screenHandler instanceof class_1707 handler && handler.method_7629() == inv) {
                            plugin.getGuiManager().clearPlayer(player);
                            player.method_7346();
                        }
                    }
                });
            }
        }, 2000L);
    }

    /**
     * With no crate items the strip is all filler. Otherwise each entry is a separate
     * selectReward() call, so entries can repeat and are independent of the planted reward.
     */
    private List<class_1799> buildScrollList(int count) {
        List<class_1799> list = new ArrayList<>();
        List<CrateItem> crateItems = crate.getItems();
        if (crateItems.isEmpty()) {
            for (int i = 0; i < count; i++) list.add(new class_1799(class_1802.field_20391));
            return list;
        }
        for (int i = 0; i < count; i++) {
            CrateItem randomItem = crate.selectReward();
            list.add(randomItem.getItemStack());
        }
        return list;
    }
}
