/*
 * Drives two kinds of crate particles from one server end-tick listener, which
 * startDisplayEffectsTask registers. Each tick, the listener first advances the win-effect tasks
 * that playWinEffect queues. Then, on every second tick with particles enabled, it draws each
 * crate's ambient pattern at those of its locations that have a player nearby. The shared tick
 * counter feeds the ambient formulas as a display tick running at half the server rate.
 * startDisplayEffectsTask is meant to run once: each call registers one more listener on the same
 * counter and task list.
 */
package com.teltario.effect;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateLocation;
import com.teltario.gui.animation.CrateDisplayEffect;
import com.teltario.gui.animation.CrateEffectType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class CrateEffectManager {
    private final TeltaRio plugin;
    /**
     * Read from config once when the task starts, so this field does not pick up later config
     * changes.
     */
    private boolean debugMode = false;
    /**
     * Counts only ticks on which particles were enabled, so turning particles off also freezes
     * every ambient pattern.
     */
    private int tick = 0;
    /**
     * The tick listener advances and prunes these tasks, and playWinEffect appends to the list.
     */
    private final List<TickableTask> activeTasks = new CopyOnWriteArrayList<>();

    public CrateEffectManager(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void startDisplayEffectsTask() {
        debugMode = plugin.getConfig().getBoolean("settings.debug", false);

        // Runs once per server tick
        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            // Process and clear expired/done tasks
            activeTasks.removeIf(task -> !task.tick());

            // Ambient effects are skipped while particles are disabled
            if (!plugin.getConfig().getBoolean("settings.particle-enabled", true)) {
                // The queued win tasks above still run on this path; the setting stops only new
                // win effects in playWinEffect.
                return;
            }

            tick++;
            // Ambient effects run on even counts only, so once every two server ticks.
            if (tick % 2 != 0) {
                return;
            }

            for (Crate crate : plugin.getCrateManager().getCrates().values()) {
                if (crate.getDisplayEffect() == CrateDisplayEffect.NONE) {
                    continue;
                }

                for (CrateLocation loc : crate.getLocations()) {
                    class_3218 world = null;
                    // A location's world name may equal either of two strings derived from each
                    // world's key. The first matching world wins, and locations that match no
                    // world are skipped.
                    for (class_3218 candidate : server.method_3738()) {
                        if (candidate.method_27983().method_29177().method_12832().equals(loc.getWorldName()) ||
                            candidate.method_27983().method_29177().toString().equals(loc.getWorldName())) {
                            world = candidate;
                            break;
                        }
                    }

                    if (world != null) {
                        class_2338 pos = new class_2338(loc.getX(), loc.getY(), loc.getZ());
                        if (!world.method_22340(pos)) continue;

                        // Only play when a player is within 32 blocks
                        boolean hasNearbyPlayer = false;
                        for (class_3222 player : world.method_18456()) {
                            // The distance compared here is squared, so 1024 corresponds to the
                            // 32-block radius.
                            if (player.method_24515().method_10262(pos) < 1024.0) {
                                hasNearbyPlayer = true;
                                break;
                            }
                        }
                        if (!hasNearbyPlayer) continue;

                        // tick is always even here, so displayTick is a whole number: server tick
                        // 10 gives display tick 5.
                        double displayTick = tick / 2.0;

                        switch (crate.getDisplayEffect()) {
                            case HALO:
                                playHaloEffect(world, pos, displayTick);
                                break;
                            case MAGIC_SWIRL:
                                playMagicSwirlEffect(world, pos, displayTick);
                                break;
                            case FLAME_PULSE:
                                playFlamePulseEffect(world, pos, displayTick);
                                break;
                            case SPARKLE:
                                playSparkleEffect(world, pos, displayTick);
                                break;
                            case VOID_SPIRAL:
                                playVoidSpiralEffect(world, pos, displayTick);
                                break;
                            case AURORA:
                                playAuroraEffect(world, pos, displayTick);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        if (debugMode) {
            TeltaRio.LOGGER.info("[TeltaRio Debug] Ambient display effect task has started successfully.");
        }
    }

    // Spawns particles relative to the block center; failures are only logged in debug mode
    private void spawnParticle(class_3218 world, class_2338 center, class_2394 particle, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // A null world or particle returns without spawning or logging.
        if (world == null || particle == null) {
            return;
        }
        try {
            // The three zero arguments after count keep each particle at exactly the offset point.
            world.method_14199(particle, 
                center.method_10263() + 0.5 + offsetX,
                center.method_10264() + 0.5 + offsetY,
                center.method_10260() + 0.5 + offsetZ,
                count,
                0.0,
                0.0,
                0.0,
                extra);
        } catch (Exception e) {
            if (debugMode) {
                TeltaRio.LOGGER.warn("[TeltaRio Debug] Failed to spawn particle: " + e.getMessage());
            }
        }
    }

    // 1. Halo: a single particle orbiting above the crate
    private void playHaloEffect(class_3218 world, class_2338 center, double tick) {
        // The angle advances 0.15 radians per display tick, so one orbit of radius 0.6 takes about
        // 42 display ticks, roughly 84 server ticks.
        double angle = (tick * 0.15) % (Math.PI * 2);
        double x = Math.cos(angle) * 0.6;
        double z = Math.sin(angle) * 0.6;
        spawnParticle(world, center, class_2398.field_11207, 1, x, 0.8, z, 0.01);
    }

    // 2. Magic Swirl: two particles on opposite sides of a circle, bobbing in opposite vertical directions
    private void playMagicSwirlEffect(class_3218 world, class_2338 center, double tick) {
        double angle1 = (tick * 0.15) % (Math.PI * 2);
        double angle2 = (tick * 0.15 + Math.PI) % (Math.PI * 2);
        // yOffset ranges from -0.1 to 0.7, and the second particle sits at 0.6 minus it: when the
        // first is at 0.7, the second is at -0.1, mirrored about 0.3.
        double yOffset = 0.3 + Math.sin(tick * 0.1) * 0.4;
        spawnParticle(world, center, class_2398.field_11249, 1, Math.cos(angle1) * 0.75, yOffset, Math.sin(angle1) * 0.75, 0.0);
        spawnParticle(world, center, class_2398.field_11249, 1, Math.cos(angle2) * 0.75, -yOffset + 0.6, Math.sin(angle2) * 0.75, 0.0);
    }

    // 3. Flame Pulse: ring of eight particles with a pulsing radius, every third display tick
    private void playFlamePulseEffect(class_3218 world, class_2338 center, double tick) {
        // Because display ticks are whole numbers, this fires on every third one, which is every
        // sixth server tick, and the radius swings between 0.4 and 0.9.
        if (tick % 3 == 0) {
            double radius = 0.65 + Math.sin(tick * 0.1) * 0.25;
            for (double angle = 0; angle < Math.PI * 2; angle += Math.PI / 4) {
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                spawnParticle(world, center, class_2398.field_11240, 1, x, 0.55, z, 0.0);
            }
        }
    }

    // 4. Sparkle: a particle at a random spot around the crate
    private void playSparkleEffect(class_3218 world, class_2338 center, double tick) {
        // Because display ticks are whole numbers, this spawns a particle on each call, at a
        // random point up to 0.7 either side horizontally and 0 to 1.2 up.
        if (tick % 1 == 0) {
            double x = (Math.random() - 0.5) * 1.4;
            double y = Math.random() * 1.2;
            double z = (Math.random() - 0.5) * 1.4;
            spawnParticle(world, center, class_2398.field_11248, 1, x, y, z, 0.0);
        }
    }

    // 5. Void Spiral: rising three-armed spiral that widens with height
    private void playVoidSpiralEffect(class_3218 world, class_2338 center, double tick) {
        for (int arm = 0; arm < 3; arm++) {
            double armPhase = arm * (Math.PI * 2.0 / 3.0);
            for (int i = 0; i < 2; i++) {
                // The height climbs 0.09 per display tick through the window from -1 to 3 and then
                // wraps, and the two particles on each arm are 1.7 apart in it. At display tick 10
                // with i of 0, the sum is 0.9 mod 4, so yOffset is -0.1, heightFromBottom is 0.9
                // and the radius is about 0.94.
                double yOffset = -1.0 + ((tick * 0.09 + (i * 1.7)) % 4.0);
                // Adding yOffset to the angle twists each arm as it rises, and armPhase spaces the
                // three arms 120 degrees apart.
                double angle = tick * 0.18 + (yOffset * 1.8) + armPhase;
                double heightFromBottom = yOffset + 1.0;
                // The radius grows from 0.6 at the bottom of the window to just under 2.12 at its
                // top.
                double radius = 0.6 + heightFromBottom * 0.38;
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                spawnParticle(world, center, class_2398.field_11214, 1, x, yOffset, z, 0.0);
            }
        }
    }

    // 6. Aurora: two orbiting strands moving in a vertical wave, with a small burst every 100 display ticks
    private void playAuroraEffect(class_3218 world, class_2338 center, double tick) {
        double radius = 0.6;
        double speed = 0.06;
        double waveFreq = 0.085;

        for (int arm = 0; arm < 2; arm++) {
            // The two strands are half a turn apart, and a full orbit takes about 105 display
            // ticks at 0.06 radians each.
            double angle = tick * speed + (arm * Math.PI);
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            // Each strand's height swings between 0 and 0.84, and the two move in opposite phase.
            double y = 0.42 + (Math.sin(tick * waveFreq + (arm * Math.PI)) * 0.42);
            spawnParticle(world, center, class_2398.field_11207, 1, x, y, z, 0.0);
        }

        // This fires every 100 display ticks, which is every 200 server ticks while particles stay
        // enabled.
        if ((int) tick % 100 == 0) {
            for (int i = 0; i < 3; i++) {
                double rAngle = Math.random() * Math.PI * 2;
                double rDist = 0.2 + Math.random() * 0.45;
                double rx = Math.cos(rAngle) * rDist;
                double rz = Math.sin(rAngle) * rDist;
                spawnParticle(world, center, class_2398.field_11215, 1, rx, 0.1, rz, 1.2);
            }
        }
    }

    // Multi-tick effects are queued as tasks and advanced by the server tick loop
    public void playWinEffect(class_3218 world, class_2338 center, CrateEffectType type) {
        // The setting is checked only when an effect starts, so tasks already queued run to
        // completion.
        if (!plugin.getConfig().getBoolean("settings.particle-enabled", true)) {
            return;
        }

        if (type == CrateEffectType.NONE) {
            return;
        }

        // All win effects are placed relative to this adjusted position, not to center itself.
        class_2338 effectCenter = center.method_10084();

        switch (type) {
            case FIREWORK:
                // Immediate burst
                for (int i = 0; i < 20; i++) {
                    spawnParticle(world, effectCenter, class_2398.field_11248, 1, (Math.random() - 0.5) * 2, Math.random() * 2, (Math.random() - 0.5) * 2, 0.1);
                }
                break;
                
            case SPIRAL:
                // Rising helix over 40 ticks
                activeTasks.add(new TickableTask() {
                    double angle = 0.0;
                    int ticks = 0;
                    @Override
                    public boolean tick() {
                        // This returns false on the 41st call, which lets the listener's removeIf
                        // drop the task.
                        if (ticks >= 40) return false;
                        double x = Math.cos(angle) * 1.2;
                        double z = Math.sin(angle) * 1.2;
                        double y = ticks * 0.05;
                        spawnParticle(world, effectCenter, class_2398.field_11245, 1, x, y, z, 1.0);
                        // At 45 degrees per tick, the 40 ticks make five full turns while the
                        // height rises 0.05 each tick to 1.95.
                        angle += Math.PI / 4;
                        ticks++;
                        return true;
                    }
                });
                break;
                
            case FLAME_RING:
                // Expanding sequential flame ring
                activeTasks.add(new TickableTask() {
                    int ticks = 0;
                    @Override
                    public boolean tick() {
                        if (ticks >= 60) return false;
                        // Rings are drawn on even ticks only, giving 30 rings over 60 ticks, with
                        // the radius growing 0.03 per ring from 1.0 to 1.87.
                        if (ticks % 2 == 0) {
                            int step = ticks / 2;
                            double radius = 1.0 + (step * 0.03);
                            for (double angle = 0; angle < Math.PI * 2; angle += Math.PI / 8) {
                                double x = Math.cos(angle) * radius;
                                double z = Math.sin(angle) * radius;
                                spawnParticle(world, effectCenter, class_2398.field_11240, 1, x, 0.1, z, 0.01);
                            }
                        }
                        ticks++;
                        return true;
                    }
                });
                break;

            case ENCHANT:
                // Random particles around the crate over 80 ticks
                activeTasks.add(new TickableTask() {
                    int ticks = 0;
                    @Override
                    public boolean tick() {
                        if (ticks >= 80) return false;
                        // Five particles on each even tick make 40 bursts and 200 particles in
                        // all, within 1 of the center horizontally and 0 to 2 up.
                        if (ticks % 2 == 0) {
                            for (int i = 0; i < 5; i++) {
                                double x = (Math.random() - 0.5) * 2;
                                double y = Math.random() * 2;
                                double z = (Math.random() - 0.5) * 2;
                                spawnParticle(world, effectCenter, class_2398.field_11215, 1, x, y, z, 0.5);
                            }
                        }
                        ticks++;
                        return true;
                    }
                });
                break;
                
            default:
                break;
        }
    }

    /**
     * The listener calls each task's tick once per server tick; returning true keeps the task
     * queued, and returning false removes it before the next call.
     */
    public interface TickableTask {
        boolean tick();
    }
}
