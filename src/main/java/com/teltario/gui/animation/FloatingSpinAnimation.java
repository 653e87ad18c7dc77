package com.teltario.gui.animation;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.crate.CrateLocation;
import com.teltario.util.SoundUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadLocalRandom;

/**
 * FloatingSpinAnimation — physical location + floating ItemEntity.
 *
 * Instead of a GUI, an ItemEntity rises out of the crate block, cycles through
 * the crate's items, settles on the reward and then sinks back a little.
 * The block's close event is sent when finished.
 */
public class FloatingSpinAnimation {

    /**
     * Shared by the entity timer below, which runs until tick 120 or until the player or entity is
     * removed.
     */
    private final TeltaRio plugin;
    private final net.minecraft.class_3222 player;
    private final Crate crate;
    private final CrateItem reward;
    private final CrateLocation location;

    public FloatingSpinAnimation(TeltaRio plugin, net.minecraft.class_3222 player, Crate crate, CrateItem reward, CrateLocation location) {
        this.plugin = plugin;
        this.player = player;
        this.crate = crate;
        this.reward = reward;
        this.location = location;
    }

    public void start() {
        // Without a block position there is nothing to animate, so the reward is paid at once.
        if (location == null) {
            // No physical location? Fallback to instant reward
            plugin.getAnimationManager().giveRewardInstantly(player);
            return;
        }

        net.minecraft.class_3218 world = (net.minecraft.class_3218) player.method_37908();
        net.minecraft.class_2338 blockPos = new net.minecraft.class_2338(location.getX(), location.getY(), location.getZ());
        net.minecraft.class_2248 block = world.method_8320(blockPos).method_26204();

        // Open animation: play sound and send the block's open event
        world.method_8396(null, blockPos, net.minecraft.class_3417.field_14982, net.minecraft.class_3419.field_15245, 1.0f, 1.0f);
        // Block event type 1 with data 1 opens the block; the same event with data 0 closes it
        // again later.
        world.method_8427(blockPos, block, 1, 1);

        // Spawn position at the CENTER of the block
        net.minecraft.class_243 spawnPos = new net.minecraft.class_243(location.getX() + 0.5, location.getY() + 0.5, location.getZ() + 0.5);

        // Use crate items for cycling
        List<CrateItem> items = crate.getItems();
        // The open event has already been sent, so an empty crate closes the block again before
        // paying.
        if (items.isEmpty()) {
            world.method_8427(blockPos, block, 1, 0); // Close block again
            plugin.getAnimationManager().giveRewardInstantly(player);
            return;
        }

        // Create the item entity
        net.minecraft.class_1799 firstItem = items.get(0).getItemStack().method_7972();
        firstItem.method_7939(1);
        
        net.minecraft.class_1542 dropped = new net.minecraft.class_1542(world, spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, firstItem);
        // Setup before spawning: zero velocity and the flags set here keep the entity in place
        // while it moves under manual control.
        dropped.method_6989();
        dropped.method_5875(true);
        dropped.method_18799(net.minecraft.class_243.field_1353);
        dropped.method_5684(true);
        world.method_8649(dropped);

        final int[] ticks = {0};
        final double[] currentYOffset = {0.5};

        // A daemon timer: if the server stops, the queued runs that would cancel it never come,
        // and it must not keep the JVM alive.
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    // Runs queued before the timer was cancelled find the animation ended.
                    if (ticks[0] >= 120) return;
                    // A removed player or entity ends the animation early, with the same close and
                    // payout as the normal end.
                    if (player.method_14239() || dropped.method_31481()) {
                        ticks[0] = 120;
                        timer.cancel();
                        dropped.method_31472();
                        world.method_8396(null, blockPos, net.minecraft.class_3417.field_14823, net.minecraft.class_3419.field_15245, 1.0f, 1.0f);
                        world.method_8427(blockPos, block, 1, 0); // Close block again

                        // Give reward through AnimationManager
                        if (plugin.getAnimationManager().hasPendingReward(player)) {
                            plugin.getAnimationManager().giveRewardInstantly(player);
                        }
                        return;
                    }

                    // The timer runs every 50 ms, one server tick, so 120 ticks is about 6 s.
                    ticks[0]++;

                    net.minecraft.class_243 loc = dropped.method_19538();
                    
                    // Phase Logic:
                    // Ticks 1-59: rising phase (0.015 blocks per tick)
                    // Ticks 60-79: stays at its height while cycling items
                    // Tick 80: shows the reward
                    // Ticks 81-99: bobs up, then sinks back a little
                    // Tick 120: cleanup and reward
                    if (ticks[0] < 60) {
                        // Starts at 0.5 and rises over 59 ticks to about 1.385, so the item ends
                        // about 0.885 above the block center.
                        currentYOffset[0] += 0.015; // Rise
                        loc = new net.minecraft.class_243(
                            spawnPos.field_1352,
                            spawnPos.field_1351 - 0.5 + currentYOffset[0],
                            spawnPos.field_1350
                        );
                    }
                    // If ticks[0] >= 60, loc remains the current entity position
                    dropped.method_33574(loc);

                    // Cycle displayed items until tick 80, slowing down over time
                    if (ticks[0] < 80) {
                        // The interval grows 2, 4, 8, 12; ticks 71 to 79 include only tick 72 that
                        // divides by 12, so the last random change happens there.
                        int changeInterval = 2;
                        if (ticks[0] > 40) changeInterval = 4;  // slower
                        if (ticks[0] > 60) changeInterval = 8;  // even slower
                        if (ticks[0] > 70) changeInterval = 12; // lagging

                        // Changes only on ticks that divide evenly by the interval, which spaces
                        // out the changes as the interval grows.
                        if (ticks[0] % changeInterval == 0) {
                            CrateItem randomItem = items.get(ThreadLocalRandom.current().nextInt(items.size()));
                            net.minecraft.class_1799 displayItem = randomItem.getItemStack().method_7972();
                            displayItem.method_7939(1);
                            dropped.method_6979(displayItem);
                            SoundUtil.playTick(player);
                        }
                    } else if (ticks[0] == 80) {
                        // Reward is FROZEN from here on
                        net.minecraft.class_1799 finalDisplayItem = reward.getItemStack().method_7972();
                        finalDisplayItem.method_7939(1);
                        dropped.method_6979(finalDisplayItem);
                        SoundUtil.playWin(player);
                    } else if (ticks[0] > 80) {
                        if (ticks[0] < 90) {
                            // Nine ticks of 0.05 lift the item 0.45 above its resting height.
                            loc = loc.method_1031(0, 0.05, 0);
                        } else if (ticks[0] < 100
                                && loc.field_1351 > spawnPos.field_1351 - 0.5 + currentYOffset[0] - 0.3) {
                            // Sinks 0.1 per tick but only while above 0.3 below resting height; by
                            // tick 99 it has dropped 0.75, ending about 0.3 below rest.
                            loc = loc.method_1031(0, -0.1, 0);
                        }
                        dropped.method_33574(loc);
                    }

                    // Ticks 100 to 119 hold the item still before cleanup, matching the sound and
                    // block close on early exit.
                    if (ticks[0] >= 120) {
                        timer.cancel();
                        dropped.method_31472();
                        world.method_8396(null, blockPos, net.minecraft.class_3417.field_14823, net.minecraft.class_3419.field_15245, 1.0f, 1.0f);
                        world.method_8427(blockPos, block, 1, 0); // Close block again

                        // Give reward through AnimationManager
                        if (plugin.getAnimationManager().hasPendingReward(player)) {
                            plugin.getAnimationManager().giveRewardInstantly(player);
                        }
                    }
                });
            }
        }, 0, 50); // Every tick
    }
}
