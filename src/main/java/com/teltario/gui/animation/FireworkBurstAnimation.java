package com.teltario.gui.animation;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.util.ItemBuilder;
import com.teltario.util.SoundUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * FireworkBurstAnimation - center-outward burst animation in a 6-row inventory.
 */
public class FireworkBurstAnimation {

    /**
     * Shared by all four phases; each phase hands the same inventory to the next, so the slot
     * layout carries over.
     */
    private final TeltaRio plugin;
    private final class_3222 player;
    private final Crate crate;
    private final CrateItem reward;

    // Center slot of the 6-row inventory
    private static final int CENTER = 22;

    public FireworkBurstAnimation(TeltaRio plugin, class_3222 player, Crate crate, CrateItem reward) {
        this.plugin = plugin;
        this.player = player;
        this.crate = crate;
        this.reward = reward;
    }

    public void start() {
        // 54 slots is six rows of nine, matching the 6-row container below; slot 22 is row 2,
        // column 4.
        class_1277 inv = new class_1277(54);

        // Create a fresh inventory for this animation

        class_2561 title = class_2561.method_43470("§8§l» §d§lCrate Opening");
        // Blank display name so the filler panes show no tooltip text.
        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();
        for (int i = 0; i < 54; i++) inv.method_5447(i, darkPane);

        // Open the animation screen as a 6-row generic container
        player.method_17355(new net.minecraft.class_747(
            (syncId, playerInventory, playerEntity) -> new net.minecraft.class_1707(net.minecraft.class_3917.field_17327, syncId, playerInventory, inv, 6) {
                // Clicks go to the GUI listener, whose "animation" case cancels them, so nothing is taken.
                @Override
                public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 clicker) {
                    plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (class_3222) clicker, "animation");
                }
                @Override
                public void method_7595(net.minecraft.class_1657 viewer) {
                    // Runs on every close, whether the animation ended or the player left early.
                    super.method_7595(viewer);
                    // Ensure the reward is given even if screen is closed early
                    if (plugin.getAnimationManager().hasPendingReward((class_3222) viewer)) {
                        // Pays out here only while a reward is still pending, so a close after
                        // giveReward has already paid does not pay twice.
                        plugin.getAnimationManager().giveRewardInstantly((class_3222) viewer);
                    }
                    // Clearing the GUI entry makes the running phase timers see a null open GUI
                    // and cancel on their next run.
                    plugin.getGuiManager().clearPlayer((class_3222) viewer);
                }
            },
            title
        ));
        // The phase timers poll this entry; if it is missing they stop, so it must be set before
        // chargePhase starts.
        plugin.getGuiManager().setOpenGui(player, "animation");

        chargePhase(inv);
    }

    // PHASE 0: Charge Up (14 ticks)
    // Center pulses, then ring 1, then ring 2
    private void chargePhase(class_1277 inv) {
        // Rebuilt here rather than passed in; each phase makes its own filler pane.
        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();

        // Charge materials, stepped through as the charge builds
        class_1792[] chargeMats = {
            class_1802.field_8736,
            class_1802.field_8240,
            class_1802.field_8703,
            class_1802.field_8761,
            class_1802.field_8879,
            class_1802.field_8119,
            class_1802.field_8739
        };

        // Each phase uses its own java.util.Timer thread; the timer is cancelled once the phase
        // ends or the player leaves.
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            int tick = 0;
            int maxTicks = 14;

            @Override
            public void run() {
                // Inventory changes are handed to the server thread, since the timer runs on its
                // own thread.
                player.method_5682().execute(() -> {
                    // Stops if the player was removed or the GUI entry was cleared by the close
                    // handler, or if a run queued before the timer was cancelled comes after the
                    // last tick, so the next phase starts once.
                    if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null || tick >= maxTicks) {
                        timer.cancel();
                        return;
                    }

                    // Clear all
                    for (int i = 0; i < 54; i++) inv.method_5447(i, darkPane);

                    // Center pulses every tick
                    class_1792 pulseMat = chargeMats[Math.min(tick / 2, chargeMats.length - 1)];
                    // The material steps every two ticks and holds at the last entry: tick 13
                    // gives min(6, 6) = 6.
                    inv.method_5447(CENTER, new ItemBuilder(pulseMat).name("&d&l?").glow().build());

                    // Ring 1 (slots adjacent to center) — starts from tick 2
                    if (tick >= 2) {
                        // Starts two ticks after the center, so this ring runs two materials
                        // behind it: at tick 13, (13-2)/2 = 5.
                        class_1792 ringMat = chargeMats[Math.min((tick - 2) / 2, chargeMats.length - 1)];
                        class_1799 ringItem = new ItemBuilder(ringMat).name(" ").build();
                        int[] adjacent = {13, 21, 23, 31};
                        for (int slot : adjacent) {
                            inv.method_5447(slot, ringItem);
                        }
                    }

                    // Ring 2 (diagonal slots around center) — starts from tick 6
                    if (tick >= 6) {
                        // Starts six ticks after the center, three materials behind it: at tick
                        // 13, (13-6)/2 = 3.
                        class_1792 outerMat = chargeMats[Math.min((tick - 6) / 2, chargeMats.length - 1)];
                        class_1799 outerItem = new ItemBuilder(outerMat).name(" ").build();
                        int[] outer = {12, 14, 30, 32};
                        for (int slot : outer) {
                            inv.method_5447(slot, outerItem);
                        }
                    }

                    SoundUtil.playTick(player);
                    tick++;
                    // 14 ticks at 150 ms is about 2.1 s after the first 250 ms delay; the next
                    // phase starts on the server thread.
                    if (tick >= maxTicks) {
                        timer.cancel();
                        burstPhase(inv);
                    }
                });
            }
        }, 250L, 150L);
    }

    // PHASE 1: Burst Outward
    // Morph blocks expand from center ring by ring
    private void burstPhase(class_1277 inv) {
        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();
        // Read once here; if it is empty, every ring is filled with panes instead of crate items.
        List<CrateItem> crateItems = crate.getItems();

        // Ring definitions: center slot 22 → radiate outward
        // Ring 0: center (slot 22)
        // Ring 1: slots 13,21,23,31
        // Ring 2: slots 12,14,30,32,4,40
        // Ring 3: slots 3,5,11,15,29,33,39,41
        // Ring 4: slots 2,6,10,16,20,24,28,34,38,42
        // Ring 5: outer edge (slots 0,1,7,8,9,17,18,26,27,35,36,44,45,46,47,48,49,50,51,52,53)
        int[][] rings = {
            {CENTER},                      // Ring 0: center
            {13, 21, 23, 31},              // Ring 1
            {12, 14, 30, 32, 4, 40},       // Ring 2
            {3, 5, 11, 15, 29, 33, 39, 41},// Ring 3
            {2, 6, 10, 16, 20, 24, 28, 34, 38, 42}, // Ring 4
            {0,1,7,8,9,17,18,26,27,35,36,44,45,46,47,48,49,50,51,52,53} // Ring 5 (outer edge)
        };

        // Material for each ring, progressively outward
        class_1792[] burstColors = {
            class_1802.field_8736,
            class_1802.field_8703,
            class_1802.field_8761,
            class_1802.field_8879,
            class_1802.field_8119,
            class_1802.field_8739
        };

        // Runs seven times: six rings are drawn, and the seventh run moves on to the color wave.
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            int ringIndex = 0;

            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null || ringIndex > rings.length) {
                        timer.cancel();
                        return;
                    }

                    // Checked before drawing so rings[ringIndex] never goes past the last ring.
                    // The step past it makes runs queued before the cancel stop above.
                    if (ringIndex >= rings.length) {
                        timer.cancel();
                        ringIndex++;
                        colorWavePhase(inv);
                        return;
                    }

                    // Light up this ring with morph items + colored panes
                    for (int slot : rings[ringIndex]) {
                        // Guards against slot numbers outside the 54-slot inventory.
                        if (slot < 0 || slot >= 54) continue;
                        // Each slot calls selectReward separately, so the inner rings show random
                        // picks, not the chosen reward.
                        if (ringIndex <= 2 && !crateItems.isEmpty()) {
                            // Show actual crate items on first 3 rings
                            inv.method_5447(slot, crate.selectReward().getItemStack());
                        } else {
                            // Colored panes on outer rings
                            class_1792 color = burstColors[Math.min(ringIndex, burstColors.length - 1)];
                            // burstColors has six entries, one per ring, so the clamp only matters
                            // if more rings are added.
                            inv.method_5447(slot, new ItemBuilder(color).name("&d✦").build());
                        }
                    }

                    // Dim inner rings to create the "wave moving outward" effect
                    if (ringIndex >= 2) {
                        // Blanks the ring two steps in, so at most two rings are lit at once, for
                        // example rings 2 and 3 when ringIndex is 3.
                        for (int slot : rings[ringIndex - 2]) {
                            if (slot >= 0 && slot < 54) {
                                inv.method_5447(slot, darkPane);
                            }
                        }
                    }

                    SoundUtil.playTickHigh(player);
                    ringIndex++;
                });
            }
        }, 0L, 150L);
    }

    // PHASE 2: Color Wave (8 ticks)
    private void colorWavePhase(class_1277 inv) {
        // Eight colors over eight ticks, so each color is shown once; the modulo keeps the index
        // in range if maxTicks is raised.
        class_1792[] waveColors = {
            class_1802.field_8879,
            class_1802.field_8761,
            class_1802.field_8703,
            class_1802.field_8581,
            class_1802.field_8085,
            class_1802.field_8747,
            class_1802.field_8739,
            class_1802.field_8119
        };

        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            int tick = 0;
            int maxTicks = 8;

            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    if (player.method_14239() || plugin.getGuiManager().getOpenGui(player) == null || tick >= maxTicks) {
                        timer.cancel();
                        return;
                    }

                    // The whole inventory turns one color per 100 ms tick, for 0.8 s in total.
                    class_1792 color = waveColors[tick % waveColors.length];
                    class_1799 colorItem = new ItemBuilder(color).name(" ").build();

                    // Fill all slots with the shifting color
                    for (int i = 0; i < 54; i++) {
                        inv.method_5447(i, colorItem);
                    }

                    SoundUtil.playTick(player);
                    tick++;
                    if (tick >= maxTicks) {
                        timer.cancel();
                        revealPhase(inv);
                    }
                });
            }
        }, 0L, 100L);
    }

    // PHASE 3: Reveal (6 flashes)
    private void revealPhase(class_1277 inv) {
        // The reveal draws a static frame first, then flashes it with a timer.
        class_1799 darkPane = new ItemBuilder(class_1802.field_8157).name(" ").build();

        // Clear everything
        for (int i = 0; i < 54; i++) inv.method_5447(i, darkPane);

        // Place reward in center
        inv.method_5447(CENTER, reward.getItemStack());

        // Gold/green frame around center (slots 13,21,23,31 + diagonals)
        class_1799 goldPane = new ItemBuilder(class_1802.field_8703).name("&6★").build();
        class_1799 greenPane = new ItemBuilder(class_1802.field_8581).name("&a✦").build();
        inv.method_5447(13, goldPane);
        inv.method_5447(21, goldPane);
        inv.method_5447(23, goldPane);
        inv.method_5447(31, goldPane);
        inv.method_5447(12, greenPane);
        inv.method_5447(14, greenPane);
        inv.method_5447(30, greenPane);
        inv.method_5447(32, greenPane);

        // Play win sound
        SoundUtil.playWin(player);

        // Flash the frame 6 times, then hand out the reward
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            int flashes = 0;

            @Override
            public void run() {
                player.method_5682().execute(() -> {
                    // Unlike earlier phases, this does not check the GUI entry, so after an early
                    // close the timer keeps going until giveReward, which then finds no pending
                    // reward.
                    if (player.method_14239()) {
                        timer.cancel();
                        return;
                    }

                    // Six flashes at 250 ms after a 500 ms delay; the seventh run pays the reward,
                    // about 2 s after the reveal.
                    if (flashes >= 6) {
                        timer.cancel();
                        giveReward(inv);
                        return;
                    }

                    // Alternate the frame material every flash
                    class_1792 frameMat = (flashes % 2 == 0) ? class_1802.field_8703 : class_1802.field_8761;
                    // Only the four side slots flash; the diagonal green panes stay as first
                    // placed.
                    class_1799 frameItem = new ItemBuilder(frameMat).name("&6★").build();
                    inv.method_5447(13, frameItem);
                    inv.method_5447(21, frameItem);
                    inv.method_5447(23, frameItem);
                    inv.method_5447(31, frameItem);

                    // Pulse center
                    inv.method_5447(CENTER, reward.getItemStack());

                    SoundUtil.playTickHigh(player);
                    flashes++;
                });
            }
        }, 500L, 250L);
    }

    private void giveReward(class_1277 inv) {
        // Returns if the close handler has already paid, so the reward is given only once.
        if (!plugin.getAnimationManager().hasPendingReward(player)) return;

        plugin.getAnimationManager().giveRewardInstantly(player);

        // Close the inventory after a brief delay (2 seconds)
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // one run only, so the timer's thread ends with it
                player.method_5682().execute(() -> {
                    if (!player.method_14239()) {
                        // Check if this player still has our animation inventory open
                        net.minecraft.class_1703 openContainer = player.field_7512;
                        // Closes only if the open screen still uses this animation's inventory, so
                        // a screen opened in the meantime is left alone.
                        if (openContainer instanceof net.minecraft.class_1707 handler && handler.method_7629() == inv) {
                            // Clearing the GUI entry before closing means the close handler finds
                            // no pending reward and skips paying again.
                            plugin.getGuiManager().clearPlayer(player);
                            player.method_7346();
                        }
                    }
                });
            }
        }, 2000L);
    }
}
