/*
 * Places and removes crate blocks. The server reference is kept from the started and stopped
 * lifecycle events and is used to defer placement registration by one task. Breaking a registered
 * crate is cancelled unless the player is sneaking and is an admin. In that case the location,
 * block tag and hologram are removed, and this code sets the block to air itself. Right-clicking
 * with a crate item lets normal placement happen first; a queued task then registers the spot only
 * if the crate's block actually ended up there.
 */
package com.teltario.listener;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateLocation;
import com.teltario.util.PermissionUtil;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class CratePlaceListener {

    private final TeltaRio plugin;
    /**
     * Null before the server starts and after it stops. While it is null, crate items still place
     * as ordinary blocks, but nothing is registered.
     */
    private MinecraftServer server;

    public CratePlaceListener(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(s -> this.server = s);
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> this.server = null);

        // Returning true lets the break go on, and false cancels it.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (world.field_9236) {
                return true;
            }

            CrateLocation blockLoc = new CrateLocation(
                    world.method_27983().method_29177().toString(),
                    pos.method_10263(),
                    pos.method_10264(),
                    pos.method_10260()
            );

            Crate crate = plugin.getCrateManager().getCrateAtLocation(blockLoc);
            if (crate == null) {
                return true; // Not a crate, allow break
            }

            // A crate is never broken without sneaking. A plain left-click on it is handled by the
            // preview in CrateInteractListener.
            if (!player.method_5715()) {
                return false; // Break only while sneaking, cancel break instead
            }

            if (!PermissionUtil.isAdmin((class_3222) player)) {
                return false; // Only admins can remove crates
            }

            // Remove crate location and block tags
            plugin.getCrateManager().unregisterLocation(blockLoc, crate);
            if (world instanceof class_3218 serverWorld) {
                plugin.getCrateManager().untagBlock(serverWorld, pos);
            }
            
            // Remove holograms
            plugin.getHologramManager().removeHologram(blockLoc);
            
            player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-removed")), false);
            // The block is cleared to air here, and false is returned so the normal break is
            // cancelled.
            world.method_8501(pos, class_2246.field_10124.method_9564());
            return false; 
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.field_9236) {
                return class_1269.field_5811;
            }
            if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }

            // Only main-hand use is considered, and the held stack must be a crate item that still
            // maps to an existing crate.
            class_1799 item = player.method_5998(hand);
            String crateId = plugin.getCrateManager().getCrateIdFromCrateItem(item);
            if (crateId == null) {
                return class_1269.field_5811;
            }

            Crate crate = plugin.getCrateManager().getCrate(crateId);
            if (crate == null) {
                return class_1269.field_5811;
            }

            if (!PermissionUtil.isAdmin((class_3222) player)) {
                player.method_7353(class_2561.method_43470(
                        plugin.getCrateManager().getMessage("crate-no-permission").replace("%perm%", PermissionUtil.ADMIN_PERMISSION)), false);
                return class_1269.field_5814;
            }

            // The target is the neighbour on the clicked face, unless the clicked block is
            // replaceable, in which case the crate takes that block's own position.
            class_2338 placePos = hitResult.method_17777().method_10093(hitResult.method_17780());
            if (world.method_8320(hitResult.method_17777()).method_45474()) {
                placePos = hitResult.method_17777();
            }

            final class_2338 finalPlacePos = placePos;

            if (server != null) {
                // This task runs after the normal placement has been processed. If the block at
                // the target is not the crate icon's block, for example because placement was
                // blocked, nothing is registered, tagged or announced.
                server.execute(() -> {
                    if (world.method_8320(finalPlacePos).method_26204().method_8389() == crate.getIcon()) {
                        CrateLocation loc = new CrateLocation(
                                world.method_27983().method_29177().toString(),
                                finalPlacePos.method_10263(),
                                finalPlacePos.method_10264(),
                                finalPlacePos.method_10260()
                        );
                        plugin.getCrateManager().registerLocation(loc, crate);
                        if (world instanceof class_3218 serverWorld) {
                            plugin.getCrateManager().tagBlock(serverWorld, finalPlacePos, crate);
                        }
                        plugin.getHologramManager().createCrateHologram(loc, crate);
                        player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-placed")), false);
                    }
                });
            }

            return class_1269.field_5811; // Do not stop block placement initially
        });
    }
}
