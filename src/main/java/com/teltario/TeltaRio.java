/*
 * Bootstraps the mod. On initialization it stores a static instance, builds the config and the
 * managers, and registers commands, listeners and periodic tasks. Crates are loaded and holograms
 * rebuilt only after the server has started, not during initialization. Each manager receives this
 * object and reaches the others through its getters, so getInstance and the getters return null
 * until onInitialize runs. A server-tick handler runs every 400 ticks and deletes limited-time
 * crates whose expiration has passed, first clearing their holograms and telling online players.
 */
package com.teltario;

import com.teltario.command.TeltaRioCommand;
import com.teltario.config.ConfigManager;
import com.teltario.crate.CrateManager;
import com.teltario.effect.CrateEffectManager;
import com.teltario.gui.GuiManager;
import com.teltario.gui.animation.AnimationManager;
import com.teltario.hologram.HologramManager;
import com.teltario.listener.ChatListener;
import com.teltario.listener.CrateInteractListener;
import com.teltario.listener.CratePlaceListener;
import com.teltario.listener.GuiListener;
import com.teltario.listener.RewardItemListener;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeltaRio implements ModInitializer {

    public static final String MOD_ID = "teltario";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set first in onInitialize so that any getInstance call made during setup gets this object.
     * It is null before that.
     */
    private static TeltaRio instance;

    private CrateManager crateManager;
    private GuiManager guiManager;
    private HologramManager hologramManager;
    private AnimationManager animationManager;
    private CrateEffectManager effectManager;
    private GuiListener guiListener;
    private ConfigManager configManager;

    // Limited-time expiration check interval (every 20 seconds = 400 ticks)
    private int expirationTick = 0;
    private static final int EXPIRATION_CHECK_INTERVAL = 400;

    @Override
    public void onInitialize() {
        instance = this;
        LOGGER.info("TeltaRio starting up...");

        // Config & managers
        configManager = new ConfigManager();
        crateManager  = new CrateManager(this);
        guiManager    = new GuiManager(this);
        hologramManager = new HologramManager(this);
        animationManager = new AnimationManager(this);
        effectManager = new CrateEffectManager(this);

        // After server starts, load crates from storage
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // This runs on the server-started event rather than inline. loadAll runs before
            // reloadAll so that reloadAll sees the crates that were just loaded.
            crateManager.loadAll();
            hologramManager.reloadAll(server);
            LOGGER.info("TeltaRio: Loaded " + crateManager.getCrates().size() + " crates.");
        });

        // Commands
        new TeltaRioCommand(this).register();

        // Listeners
        new ChatListener(this).register();
        new CrateInteractListener(this).register();
        new CratePlaceListener(this).register();
        new RewardItemListener(this).register();
        // Kept in a field so other code can reach it through getGuiListener.
        guiListener = new GuiListener(this);
        // Start animation tick
        hologramManager.startAnimationTask();
        effectManager.startDisplayEffectsTask();
        new com.teltario.util.UpdateChecker().check();

        // Limited-time tick handler
        ServerTickEvents.END_SERVER_TICK.register(this::tickLimitedTimeCrates);

        LOGGER.info("TeltaRio initialized!");
    }

    /**
     * Called at the end of every server tick. The counter climbs until it reaches 400 and is then
     * reset, so ticks 1 to 399 return early and tick 400 scans and resets to 0, giving one scan
     * per 400 ticks.
     */
    private void tickLimitedTimeCrates(net.minecraft.server.MinecraftServer server) {
        expirationTick++;
        if (expirationTick < EXPIRATION_CHECK_INTERVAL) return;
        expirationTick = 0;

        // Expiration times are wall-clock milliseconds. A crate is due once now is at or past its
        // expiration time. An expiration of 0 or less counts as unset, so such a crate is never
        // collected.
        long now = System.currentTimeMillis();
        // Expired crates are gathered first and deleted in a second loop, so the crates collection
        // is not changed while the first loop iterates over it.
        java.util.List<com.teltario.crate.Crate> toDelete = new java.util.ArrayList<>();

        for (com.teltario.crate.Crate crate : crateManager.getCrates().values()) {
            if (crate.isLimitedTime() && crate.getExpirationTime() > 0
                    && now >= crate.getExpirationTime()) {
                toDelete.add(crate);
            }
        }

        for (com.teltario.crate.Crate crate : toDelete) {
            // The text comes from the 'limited-time-expired' message with %crate% replaced by the
            // display name. It is colorized once per recipient below.
            String msg = crateManager.getMessage("limited-time-expired").replace("%crate%", crate.getDisplayName());

            // Remove holograms at every registered location for this crate
            for (com.teltario.crate.CrateLocation loc : crate.getLocations()) {
                hologramManager.removeHologram(loc);
            }

            // Broadcast to all online players
            for (class_3222 player : server.method_3760().method_14571()) {
                player.method_7353(com.teltario.util.ColorUtil.colorize(msg), false);
            }

            // Deletion comes last, after the hologram removal and the broadcast, both of which
            // still read this crate's locations and name.
            crateManager.deleteCrate(crate.getId());
            LOGGER.info("TeltaRio: Limited-time crate '" + crate.getId() + "' expired and was deleted.");
        }
    }

    public static TeltaRio getInstance() { return instance; }
    public CrateManager getCrateManager() { return crateManager; }
    public GuiManager getGuiManager() { return guiManager; }
    public HologramManager getHologramManager() { return hologramManager; }
    public AnimationManager getAnimationManager() { return animationManager; }
    public CrateEffectManager getEffectManager() { return effectManager; }
    public GuiListener getGuiListener() { return guiListener; }
    public ConfigManager getConfig() { return configManager; }
}
