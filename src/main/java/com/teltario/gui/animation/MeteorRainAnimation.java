/*
 * Plays a two-stage crate-opening show in a six-row chest screen and then hands out the reward.
 * start fills all 54 slots with a dark pane, opens the screen, sets the player's GUI state to
 * "animation" and begins the rain stage. The rain stage's last frame starts the reveal stage, and
 * the reveal stage ends in giveReward. Each stage runs on its own java.util.Timer, but every slot
 * write happens on the server thread through execute, and frames stop once the player is removed
 * or the GUI state is cleared. Closing the screen early gives any pending reward at once through
 * the animation manager.
 */
package com.teltario.gui.animation;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.util.ItemBuilder;
import com.teltario.util.SoundUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;

public class MeteorRainAnimation {

    private final TeltaRio plugin;
    private final class_3222 player;
    private final Crate crate;
    private final CrateItem reward;
    /**
     * Used only by the rain frames, to pick meteor counts, columns and trail panes; the reveal
     * stage uses no randomness.
     */
    private final Random random = new Random();

    public MeteorRainAnimation(TeltaRio plugin, class_3222 player, Crate crate, CrateItem reward) {
        this.plugin = plugin;
        this.player = player;
        this.crate = crate;
        this.reward = reward;
    }

    public void start() {
        class_1277 inv = new class_1277(54);
        class_2561 title = class_2561.method_43470("§8§l» §5Crate Opening");

        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();
        for (int i = 0; i < 54; i++) {
            inv.method_5447(i, darkPane);
        }

        // The factory builds a six-row handler backed by the same inv that later frames write to,
        // so their slot changes reach the open screen.
        player.method_17355(new class_747((syncId, playerInventory, playerEntity) -> {
            return new class_1707(class_3917.field_17327, syncId, playerInventory, inv, 6) {
                // Clicks go to the GUI listener, whose "animation" case cancels them, so nothing is taken.
                @Override
                public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 clicker) {
                    plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (class_3222) clicker, "animation");
                }
                @Override
                public void method_7595(class_1657 player) {
                    // The normal close runs first, then the reward is settled, so closing
                    // mid-animation still gives the prize. Clearing the GUI state afterwards is
                    // what the frame checks see, so both stage timers stop on their next run.
                    super.method_7595(player);
                    // If pending reward, give instantly; otherwise just cleanup
                    if (plugin.getAnimationManager().hasPendingReward((class_3222) player)) {
                        plugin.getAnimationManager().giveRewardInstantly((class_3222) player);
                    }
                    plugin.getGuiManager().clearPlayer((class_3222) player);
                }
            };
        }, title));

        // The state must be set before the first rain frame, which runs 250 ms later, because a
        // frame that finds no open GUI cancels the whole animation.
        plugin.getGuiManager().setOpenGui(player, "animation");
        runRainPhase(inv, darkPane);
    }

    /**
     * Runs 40 frames, 150 ms apart after a 250 ms delay, which is about 6 seconds. Each frame
     * repaints the grid from scratch: dark panes, then meteors, then trail panes on even frames.
     * meteors[col][row] is 1 where a meteor sits and meteorItems holds the stack it shows; row 0
     * is the top row, since a cell's slot is row * 9 + col.
     */
    private void runRainPhase(class_1277 inv, class_1799 darkPane) {
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            // These counters live in the task but are only read and changed inside execute, on the
            // server thread.
            int tick = 0;
            int maxTicks = 40;
            int[][] meteors = new int[9][6];
            class_1799[][] meteorItems = new class_1799[9][6];

            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    // Stops when the player is gone or the GUI state was cleared by closing.
                    // Without this, frames would keep writing to a screen nobody sees. Frames
                    // queued before the last one cancelled the timer stop here too, so the reveal
                    // starts once.
                    if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null || tick >= maxTicks) {
                        timer.cancel();
                        return;
                    }

                    for (int i = 0; i < 54; i++) {
                        inv.method_5447(i, darkPane);
                    }

                    // Moves every meteor down one row. Rows are copied from the bottom up so no
                    // value moves twice, row 5 falls off the grid, and row 0 is emptied for new
                    // spawns. A meteor spawned in column 3 shows in slot 3, then in slots 12, 21,
                    // 30, 39 and 48, and is gone after the sixth shift.
                    for (int col = 0; col < 9; col++) {
                        for (int row = 5; row > 0; row--) {
                            meteors[col][row] = meteors[col][row - 1];
                            meteorItems[col][row] = meteorItems[col][row - 1];
                        }
                        meteors[col][0] = 0;
                        meteorItems[col][0] = null;
                    }

                    // Spawning stops at frame 30 of 40. The last meteor, spawned at frame 29, has
                    // left the grid by frame 35, so the grid is dark before the reveal.
                    if (tick < maxTicks - 10) {
                        int numMeteors = 1 + random.nextInt(3);
                        for (int m = 0; m < numMeteors; m++) {
                            int col = random.nextInt(9);
                            // Row 0 was just cleared by the shift, so this only skips a column
                            // picked twice in the same frame; 1 to 3 picks can therefore give
                            // fewer meteors.
                            if (meteors[col][0] == 0) {
                                meteors[col][0] = 1;
                                java.util.List<CrateItem> items = crate.getItems();
                                if (!items.isEmpty()) {
                                    // Falling items are random crate draws for show only; the
                                    // prize is the reward passed to the constructor.
                                    CrateItem randomItem = crate.selectReward();
                                    meteorItems[col][0] = randomItem.getItemStack().method_7972();
                                } else {
                                    // An empty crate still rains, using one fixed fallback item.
                                    meteorItems[col][0] = new class_1799(class_1802.field_8137);
                                }
                            }
                        }
                    }

                    for (int col = 0; col < 9; col++) {
                        for (int row = 0; row < 6; row++) {
                            int slot = row * 9 + col;
                            if (meteors[col][row] == 1 && meteorItems[col][row] != null) {
                                inv.method_5447(slot, meteorItems[col][row]);
                            }
                        }
                    }

                    // Trails flicker: on even frames, each empty cell directly below a meteor gets
                    // one of three panes at random, and on odd frames those cells stay dark.
                    if (tick % 2 == 0) {
                        for (int col = 0; col < 9; col++) {
                            for (int row = 1; row < 6; row++) {
                                if (meteors[col][row] == 0 && meteors[col][row - 1] == 1) {
                                    class_1792[] trails = {class_1802.field_8085, class_1802.field_8747, class_1802.field_8739};
                                    inv.method_5447(row * 9 + col, new ItemBuilder(trails[random.nextInt(trails.length)]).name(" ").build());
                                }
                            }
                        }
                    }

                    // The tick sound stops for the last 5 frames, from frame 35, leaving a short
                    // quiet gap before the reveal sounds.
                    if (tick < maxTicks - 5) {
                        SoundUtil.playTick(player);
                    }
                    tick++;

                    // The reveal starts inside this server-thread task, right after the last
                    // frame, on a new timer.
                    if (tick >= maxTicks) {
                        timer.cancel();
                        onRevealPhase(inv, darkPane);
                    }
                });
            }
        }, 250, 150);
    }

    /**
     * Runs one step every 250 ms after a 250 ms delay. Phases 0 to 3 grow rings around slot 31,
     * phase 4 shows the reward, phases 5 to 8 flash the inner ring, and phase 9 stops and gives
     * the reward, about 2.5 seconds in all.
     */
    private void onRevealPhase(class_1277 inv, class_1799 darkPane) {
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            int phase = 0;

            // Rings around slot 31 (row 3, column 4). Ring 1 holds its four side neighbours. Ring
            // 2 holds the four diagonals plus slots 13 and 49, two rows above and below. Ring 3
            // widens ring 2 by one column on each side.
            int[][] rings = {
                {31},
                {22, 30, 32, 40},
                {21, 23, 39, 41, 13, 49},
                {20, 24, 38, 42, 12, 14, 48, 50}
            };

            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null) {
                        timer.cancel();
                        return;
                    }

                    for (int i = 0; i < 54; i++) {
                        inv.method_5447(i, darkPane);
                    }

                    if (phase < 4) {
                        class_1792[] colors = {class_1802.field_8703, class_1802.field_8761, class_1802.field_8879, class_1802.field_8739};
                        // Rings are cumulative: phase 2 draws rings 0, 1 and 2, each in its own
                        // colour from colors[r].
                        for (int r = 0; r <= phase; r++) {
                            if (r < rings.length) {
                                class_1792 color = colors[Math.min(r, colors.length - 1)];
                                for (int slot : rings[r]) {
                                    if (slot >= 0 && slot < 54) {
                                        inv.method_5447(slot, new ItemBuilder(color).name("&6✦").build());
                                    }
                                }
                            }
                        }
                        SoundUtil.playTickHigh(player);
                    } else if (phase == 4) {
                        // From phase 4 on, slot 31 shows the reward's stack, framed by ring 1 in
                        // gold panes and ring 2 in green. The outer ring is gone because the dark
                        // fill ran first.
                        inv.method_5447(31, reward.getItemStack().method_7972());

                        class_1799 goldPane = new ItemBuilder(class_1802.field_8703).name("&6★").build();
                        inv.method_5447(22, goldPane);
                        inv.method_5447(30, goldPane);
                        inv.method_5447(32, goldPane);
                        inv.method_5447(40, goldPane);

                        class_1799 greenPane = new ItemBuilder(class_1802.field_8581).name("&a✦").build();
                        inv.method_5447(21, greenPane);
                        inv.method_5447(23, greenPane);
                        inv.method_5447(39, greenPane);
                        inv.method_5447(41, greenPane);

                        SoundUtil.playWin(player);
                    } else if (phase >= 5 && phase < 9) {
                        inv.method_5447(31, reward.getItemStack().method_7972());

                        // Ring 1 alternates each step: phases 6 and 8 use the phase-4 gold pane,
                        // and phases 5 and 7 the green one. Ring 2 is no longer drawn.
                        class_1792 flashMat = (phase % 2 == 0) ? class_1802.field_8703 : class_1802.field_8581;
                        class_1799 flashPane = new ItemBuilder(flashMat).name("&6★").build();
                        inv.method_5447(22, flashPane);
                        inv.method_5447(30, flashPane);
                        inv.method_5447(32, flashPane);
                        inv.method_5447(40, flashPane);

                        SoundUtil.playTickHigh(player);
                    } else {
                        // Phase 9 ends the reveal without advancing phase.
                        timer.cancel();
                        giveReward(inv);
                        return;
                    }

                    phase++;
                });
            }
        }, 250, 250);
    }

    /**
     * Does nothing when hasPendingReward is false. Otherwise it gives the reward at once and waits
     * 2 seconds before closing, so the player sees the final frame first.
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
                            // Closes only when the open handler is backed by this animation's inv,
                            // so a different screen opened in the meantime is left alone. Closing
                            // runs the close override, which checks hasPendingReward again before
                            // giving anything.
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
}
