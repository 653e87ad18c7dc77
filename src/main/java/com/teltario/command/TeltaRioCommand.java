/*
 * Registers the /teltario command tree with Brigadier on the command-registration event and routes
 * each subcommand to a handler that works through the managers on the main mod object. When the
 * source is a player, the root and the /cc and /crates aliases each require
 * PermissionUtil.isAdmin; any other source must pass method_9259(2). The aliases redirect to the
 * teltario node, so they share its subcommands. The create, editor and rewardgen handlers return 0
 * for a non-player source. Key giving, removal and reload work from any source allowed through.
 * Key items are created one at a time by the crate manager and added to each recipient's
 * inventory.
 */
package com.teltario.command;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.util.ColorUtil;
import com.teltario.util.PermissionUtil;
import com.teltario.util.SoundUtil;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * All /teltario and /cc commands.
 *
 * Command tree:
 * /teltario create <name>
 * /teltario editor
 * /teltario keygive <crateId> [player] [amount]
 * /teltario keygiveall <crateId> [amount]
 * /teltario rewardgen
 * /teltario remove <crateId>
 * /teltario reload
 *
 * Alias: /cc, /crates
 */
public class TeltaRioCommand {

    /**
     * Used only to reach the managers through their getters when a command runs, not while the
     * tree is built.
     */
    private final TeltaRio plugin;

    public TeltaRioCommand(TeltaRio plugin) {
        this.plugin = plugin;
    }

    public void register() {
        // The tree is built inside this callback, so it is constructed when the event fires rather
        // than when register() is called.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            var root = class_2170.method_9247("teltario")
                    .requires(src -> {
                        // The permission check for player sources is PermissionUtil.isAdmin. Every
                        // other source falls back to method_9259 with level 2.
                        if (src.method_43737()) {
                            class_3222 p = src.method_44023();
                            return PermissionUtil.isAdmin(p);
                        }
                        return src.method_9259(2);
                    });

            // greedyString takes the rest of the input, so names may contain spaces; '/teltario
            // create Rare Box' gives the name 'Rare Box'.
            root = root.then(class_2170.method_9247("create")
                    .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                            .executes(this::handleCreate)
                    )
            );

            root = root.then(class_2170.method_9247("editor")
                    .executes(this::handleEditor)
            );

            // There are three forms. With no target, the sender gets one key. With a target
            // selector, each matched player gets one. With an amount from 1 to 64 (enforced by the
            // parser), each matched player gets that many. crateId uses string(), so an id
            // containing spaces must be quoted.
            root = root.then(class_2170.method_9247("keygive")
                    .then(class_2170.method_9244("crateId", StringArgumentType.string())
                            .suggests((CommandContext<class_2168> ctx, SuggestionsBuilder sb) -> {
                                // Suggestions offer every crate id currently in the manager's map,
                                // read afresh each time suggestions are requested.
                                plugin.getCrateManager().getCrates().keySet().forEach(sb::suggest);
                                return sb.buildFuture();
                            })
                            .executes(this::handleKeyGiveSelf)
                            .then(class_2170.method_9244("target", class_2186.method_9308())
                                    .executes(this::handleKeyGiveOther)
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 64))
                                            .executes(this::handleKeyGiveOtherAmount)
                                    )
                            )
                    )
            );

            // Works like keygive but targets every online player. The amount is again limited to 1
            // to 64 by the argument type.
            root = root.then(class_2170.method_9247("keygiveall")
                    .then(class_2170.method_9244("crateId", StringArgumentType.string())
                            .suggests((CommandContext<class_2168> ctx, SuggestionsBuilder sb) -> {
                                plugin.getCrateManager().getCrates().keySet().forEach(sb::suggest);
                                return sb.buildFuture();
                            })
                            .executes(this::handleKeyGiveAll)
                            .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 64))
                                    .executes(this::handleKeyGiveAllAmount)
                            )
                    )
            );

            root = root.then(class_2170.method_9247("remove")
                    .then(class_2170.method_9244("crateId", StringArgumentType.string())
                            .suggests((ctx, sb) -> {
                                plugin.getCrateManager().getCrates().keySet().forEach(sb::suggest);
                                return sb.buildFuture();
                            })
                            .executes(this::handleRemove)
                    )
            );

            root = root.then(class_2170.method_9247("rewardgen")
                    .executes(this::handleRewardGen)
            );

            root = root.then(class_2170.method_9247("reload")
                    .executes(this::handleReload)
            );

            // The root is registered before the alias loop because each redirect looks up the
            // teltario child on the dispatcher root.
            dispatcher.register(root);

            // /cc and /crates aliases
            for (String alias : new String[]{"cc", "crates"}) {
                // Each alias repeats the root's permission check because its own node carries a
                // separate requirement.
                dispatcher.register(
                        class_2170.method_9247(alias)
                                .requires(src -> {
                                    if (src.method_43737()) {
                                        class_3222 p = src.method_44023();
                                        return PermissionUtil.isAdmin(p);
                                    }
                                    return src.method_9259(2);
                                })
                                .redirect(dispatcher.getRoot().getChild("teltario"))
                );
            }
        });
    }

    /**
     * Player-only; a non-player source gets 0 and no message. The typed name is passed straight to
     * the create GUI.
     */
    private int handleCreate(CommandContext<class_2168> ctx) {
        if (!ctx.getSource().method_43737()) return 0;
        class_3222 player = ctx.getSource().method_44023();
        String crateName = StringArgumentType.getString(ctx, "name");
        SoundUtil.playTick(player);
        plugin.getGuiManager().openCreateGui(player, crateName);
        return 1;
    }

    private int handleEditor(CommandContext<class_2168> ctx) {
        if (!ctx.getSource().method_43737()) return 0;
        class_3222 player = ctx.getSource().method_44023();
        SoundUtil.playTick(player);
        plugin.getGuiManager().openEditorMain(player);
        return 1;
    }

    /**
     * Gives the sender one key. An unknown crate id is reported by giveKey, but this still returns
     * 1.
     */
    private int handleKeyGiveSelf(CommandContext<class_2168> ctx) {
        if (!ctx.getSource().method_43737()) return 0;
        class_3222 sender = ctx.getSource().method_44023();
        String crateId = StringArgumentType.getString(ctx, "crateId");
        giveKey(ctx.getSource(), sender, crateId, 1);
        return 1;
    }

    private int handleKeyGiveOther(CommandContext<class_2168> ctx) {
        // A target selector that finds no player, or any other failure, is reported to the
        // sender, and the command fails.
        try {
            Collection<class_3222> targets = class_2186.method_9312(ctx, "target");
            String crateId = StringArgumentType.getString(ctx, "crateId");
            // Each target gets its own giveKey call, so an unknown crate id produces one not-found
            // message per matched player.
            for (class_3222 target : targets) {
                giveKey(ctx.getSource(), target, crateId, 1);
            }
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
        return 1;
    }

    /**
     * Same as handleKeyGiveOther, except the count comes from the amount argument. A selector
     * matching 3 players with amount 5 creates 15 key items, 5 per player.
     */
    private int handleKeyGiveOtherAmount(CommandContext<class_2168> ctx) {
        try {
            Collection<class_3222> targets = class_2186.method_9312(ctx, "target");
            String crateId = StringArgumentType.getString(ctx, "crateId");
            int amount = IntegerArgumentType.getInteger(ctx, "amount");
            for (class_3222 target : targets) {
                giveKey(ctx.getSource(), target, crateId, amount);
            }
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
        return 1;
    }

    /**
     * Works without a player source. A missing crate is reported inside doKeyGiveAll, but the
     * command still returns 1.
     */
    private int handleKeyGiveAll(CommandContext<class_2168> ctx) {
        String crateId = StringArgumentType.getString(ctx, "crateId");
        doKeyGiveAll(ctx.getSource(), crateId, 1);
        return 1;
    }

    private int handleKeyGiveAllAmount(CommandContext<class_2168> ctx) {
        String crateId = StringArgumentType.getString(ctx, "crateId");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        doKeyGiveAll(ctx.getSource(), crateId, amount);
        return 1;
    }

    /**
     * Looks the crate up once. Then, for each online player, it creates amount separate key items
     * and adds each one individually. One success message goes back to the source with %amount%
     * and %crate% filled in. For example, amount 3 for crate 'Rare' gives every online player 3
     * keys.
     */
    private void doKeyGiveAll(class_2168 src, String crateId, int amount) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) {
            src.method_45068(class_2561.method_43470(plugin.getCrateManager()
                    .getMessage("crate-not-found").replace("%crate%", crateId)));
            return;
        }
        src.method_9211().method_3760().method_14571().forEach(online -> {
            for (int i = 0; i < amount; i++) {
                // A new item is created on each pass rather than reused, so every insertion gets
                // its own stack.
                class_1799 key = plugin.getCrateManager().createKeyItem(crate);
                online.method_31548().method_7394(key);
            }
        });
        String msg = plugin.getCrateManager().getMessage("keygiveall-success")
                .replace("%amount%", String.valueOf(amount))
                .replace("%crate%", crate.getDisplayName());
        src.method_45068(ColorUtil.colorize(msg));
    }

    /**
     * Looks the crate up on every call and sends no success message. For an unknown id, the only
     * output is the not-found text, sent as literal text without colorizing.
     */
    private void giveKey(class_2168 src, class_3222 target, String crateId, int amount) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate != null) {
            for (int i = 0; i < amount; i++) {
                class_1799 key = plugin.getCrateManager().createKeyItem(crate);
                target.method_31548().method_7394(key);
            }
        } else {
            src.method_45068(class_2561.method_43470(plugin.getCrateManager()
                    .getMessage("crate-not-found").replace("%crate%", crateId)));
        }
    }

    /**
     * Player-only, like create and editor.
     */
    private int handleRewardGen(CommandContext<class_2168> ctx) {
        if (!ctx.getSource().method_43737()) return 0;
        class_3222 player = ctx.getSource().method_44023();
        SoundUtil.playTick(player);
        plugin.getGuiManager().openRewardGenGui(player);
        return 1;
    }

    /**
     * An unknown id gets the not-found message and removes nothing.
     */
    private int handleRemove(CommandContext<class_2168> ctx) {
        String crateId = StringArgumentType.getString(ctx, "crateId");
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        // Locations are read from the crate before deleteCrate runs, so the hologram at each
        // placed location is cleared first.
        if (crate != null) {
            // Remove holograms at all registered locations for this crate
            for (com.teltario.crate.CrateLocation loc : crate.getLocations()) {
                plugin.getHologramManager().removeHologram(loc);
            }
        } else {
            ctx.getSource().method_45068(class_2561.method_43470(plugin.getCrateManager()
                    .getMessage("crate-not-found").replace("%crate%", crateId)));
            return 0;
        }
        // The crate-removed message is sent as literal text with no placeholder substitution.
        plugin.getCrateManager().deleteCrate(crateId);
        ctx.getSource().method_45068(class_2561.method_43470(
                plugin.getCrateManager().getMessage("crate-removed")));
        return 1;
    }

    /**
     * Reloads crates from storage first, then the holograms. This reloadAll call takes no server
     * argument, unlike the one at startup. The success text is colorized before it is sent.
     */
    private int handleReload(CommandContext<class_2168> ctx) {
        plugin.getCrateManager().loadAll();
        plugin.getHologramManager().reloadAll();
        ctx.getSource().method_45068(ColorUtil.colorize(
                plugin.getCrateManager().getMessage("reload-success")));
        return 1;
    }
}
