/*
 * Handles right- and left-clicks on registered crate blocks. A server-side main-hand right-click
 * runs checks in this order: expiry, an animation or reward already pending, required permission,
 * one-time use, then a matching key in the main hand and then the offhand. It then opens the
 * selective GUI or starts the opening animation. A left-click without sneaking opens the reward
 * preview, while sneaking left-clicks pass through to the break handler in CratePlaceListener.
 * Both callbacks return the pass result for any block that is not a crate.
 */
package com.teltario.listener;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateLocation;
import com.teltario.util.ColorUtil;
import com.teltario.util.PermissionUtil;
import com.teltario.util.SoundUtil;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class CrateInteractListener {

    private final TeltaRio plugin;

    public CrateInteractListener(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Client-side calls, non-server players and offhand clicks all pass. A right-click
            // fires this callback once per hand, so the hand check keeps one click from running
            // the checks twice.
            if (world.field_9236) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222)) {
                return class_1269.field_5811;
            }
            if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }

            // Crates are looked up by dimension id plus block x, y and z, so the same coordinates
            // in another dimension are a different location.
            CrateLocation blockLoc = new CrateLocation(
                    world.method_27983().method_29177().toString(),
                    hitResult.method_17777().method_10263(),
                    hitResult.method_17777().method_10264(),
                    hitResult.method_17777().method_10260()
            );

            Crate crate = plugin.getCrateManager().getCrateAtLocation(blockLoc);
            if (crate == null) {
                return class_1269.field_5811;
            }

            class_3222 serverPlayer = (class_3222) player;

            // Check expiration
            if (crate.isLimitedTime() && System.currentTimeMillis() >= crate.getExpirationTime()) {
                return class_1269.field_5814;
            }

            // Prevent double trigger during animation; FLOAT_SPIN opens no screen, so a pending
            // reward counts too
            String currentGui = plugin.getGuiManager().getOpenGui(serverPlayer);
            if ((currentGui != null && currentGui.equals("animation")) || plugin.getAnimationManager().hasPendingReward(serverPlayer)) {
                return class_1269.field_5814;
            }

            // Check permission
            String reqPerm = crate.getRequiredPermission();
            // Admins skip this check, and a null or empty permission leaves the crate open to
            // everyone.
            if (reqPerm != null && !reqPerm.isEmpty() && !PermissionUtil.hasAdminPermission(serverPlayer)) {
                boolean hasCratePerm = false;
                // The permissions API is reached through reflection, so this code also runs when
                // that API is absent. If the class or method is missing, or the call throws,
                // hasCratePerm stays false and the non-admin player is refused. The final false is
                // the value used when no permission provider answers.
                try {
                    Class<?> permClass = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
                    Method checkMethod = permClass.getMethod("check", class_2172.class, String.class, boolean.class);
                    Boolean result = (Boolean) checkMethod.invoke(null, serverPlayer.method_5671(), reqPerm, false);
                    hasCratePerm = result != null && result;
                } catch (Exception e) {
                    // fallback on false
                }
                if (!hasCratePerm) {
                    serverPlayer.method_7353(ColorUtil.colorize(
                        plugin.getCrateManager().getMessage("crate-no-permission")
                            .replace("%perm%", reqPerm)
                    ), false);
                    SoundUtil.playDeny(serverPlayer);
                    return class_1269.field_5814;
                }
            }

            // One-time crate check
            if (crate.isOneTimeCrate()) {
                // Openers are recorded by UUID string, so a name change does not reset the
                // one-time limit.
                if (crate.getOpenedPlayers().contains(serverPlayer.method_5845())) {
                    serverPlayer.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("one-time-error")), false);
                    SoundUtil.playDeny(serverPlayer);
                    return class_1269.field_5814;
                }
            }

            // Check key in hand or offhand
            boolean hasKey = false;
            // The offhand is checked only if the main hand holds no key for this crate. With a key
            // in each hand, the main-hand key is the one used. Key ids are compared ignoring case.
            class_1799 mainHand = serverPlayer.method_31548().method_7391();
            String keyId = plugin.getCrateManager().getCrateIdFromKey(mainHand);
            
            if (keyId != null && keyId.equalsIgnoreCase(crate.getId())) {
                hasKey = true;
                // The key is used up here only for non-selective crates that have items. Clicking
                // an empty crate therefore shows the error below without costing a key.
                if (!crate.isSelectiveCrate() && !crate.getItems().isEmpty()) {
                    mainHand.method_7934(1);
                }
            } else {
                class_1799 offHand = serverPlayer.method_31548().field_7544.get(0);
                keyId = plugin.getCrateManager().getCrateIdFromKey(offHand);
                if (keyId != null && keyId.equalsIgnoreCase(crate.getId())) {
                    hasKey = true;
                    if (!crate.isSelectiveCrate() && !crate.getItems().isEmpty()) {
                        offHand.method_7934(1);
                    }
                }
            }

            if (!hasKey) {
                serverPlayer.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("no-key")), false);
                SoundUtil.playDeny(serverPlayer);
                return class_1269.field_5814;
            }

            if (crate.getItems().isEmpty()) {
                serverPlayer.method_7353(class_2561.method_43470(
                        plugin.getCrateManager().getMessage("crate-not-found").replace("%crate%", crate.getDisplayName())), false);
                return class_1269.field_5814;
            }

            // Selective crates open their GUI at page 0. They do not use the key, record a
            // one-time opener or log an open at this point.
            if (crate.isSelectiveCrate()) {
                serverPlayer.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-opening")), false);
                SoundUtil.playOpen(serverPlayer);
                plugin.getGuiManager().openSelectiveCrate(serverPlayer, crate.getId(), 0);
                return class_1269.field_5814;
            }

            // The one-time opener is recorded and saved before the animation starts.
            if (crate.isOneTimeCrate()) {
                crate.addOpenedPlayer(serverPlayer.method_5845());
                plugin.getCrateManager().saveCrate(crate);
            }

            // Start animation
            serverPlayer.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-opening")), false);
            SoundUtil.playOpen(serverPlayer);
            // The open is logged under the crate's display name, not its id.
            plugin.getCrateManager().logCrateOpen(crate.getDisplayName());
            plugin.getAnimationManager().startAnimation(serverPlayer, crate, blockLoc);

            return class_1269.field_5814;
        });

        // Left-clicks go through the same location lookup, but there are no key, permission or
        // expiry checks, because this path only previews.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (world.field_9236) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222)) {
                return class_1269.field_5811;
            }
            CrateLocation blockLoc = new CrateLocation(
                    world.method_27983().method_29177().toString(),
                    pos.method_10263(),
                    pos.method_10264(),
                    pos.method_10260()
            );
            Crate crate = plugin.getCrateManager().getCrateAtLocation(blockLoc);
            if (crate == null) {
                return class_1269.field_5811;
            }

            // If sneaking, allow default behavior (CratePlaceListener handles breaking)
            if (player.method_5715()) {
                return class_1269.field_5811;
            }

            class_3222 serverPlayer = (class_3222) player;
            String currentGui = plugin.getGuiManager().getOpenGui(serverPlayer);
            // Any open GUI blocks the preview, not only the animation screen.
            if (currentGui != null) {
                return class_1269.field_5814;
            }

            SoundUtil.playOpen(serverPlayer);
            // The preview opens at page 0, and the non-pass result stops the hit from going on to
            // the block.
            plugin.getGuiManager().openPreview(serverPlayer, crate, 0);
            return class_1269.field_5814;
        });
    }
}
