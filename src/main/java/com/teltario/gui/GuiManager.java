/*
 * Builds the crate plugin's inventory menus and keeps per-player menu session state keyed by UUID.
 * Each open method fills a fresh class_1277 with filler panes and buttons, then passes it to
 * openGenericScreen. That method opens a handler with the matching row count, sends slot clicks to
 * the plugin's GUI listener together with a guiType string, and records that string. Values that
 * later clicks depend on (selected crate, page, the name being created, reward generator input,
 * chat-edit markers) sit in the maps below and are written after the screen opens. When a menu
 * closes, clearPlayer wipes the session unless one of four chat-edit markers is set, and
 * clearPlayer itself leaves the permission and limited-time edit maps alone.
 */
package com.teltario.gui;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.gui.animation.AnimationType;
import com.teltario.gui.animation.CrateDisplayEffect;
import com.teltario.gui.animation.CrateEffectType;
import com.teltario.util.ColorUtil;
import com.teltario.util.ItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Manages all GUI interactions and session states.
 */
public class GuiManager {

    /**
     * Owning plugin, used to reach getCrateManager for messages, titles, crates and key items,
     * getConfig for the language setting, and getGuiListener and getGuiManager from inside the
     * anonymous handlers.
     */
    private final TeltaRio plugin;
    /**
     * Player UUID to the guiType string last passed to openGenericScreen, for example "crate_list"
     * or "chance_editor". Written after the screen is opened and removed by clearPlayer.
     */
    private final Map<UUID, String> openGuis = new HashMap<>();
    /**
     * Crate id the player's current per-crate menu refers to. Most crate menus write it after
     * opening, and openPreview writes crate.getId(). clearPlayer removes it.
     */
    private final Map<UUID, String> selectedCrate = new HashMap<>();
    /**
     * Name given to openCreateGui, stored after the create screen opens and dropped by
     * clearPlayer.
     */
    private final Map<UUID, String> crateCreateName = new HashMap<>();
    /**
     * Crate id whose permission is being edited. clearPlayer leaves this map untouched, so only
     * removeCratePermissionEdit drops an entry. While an entry exists, closing a menu keeps the
     * whole session.
     */
    private final Map<UUID, String> cratePermissionEdit = new HashMap<>();
    /**
     * Crate id whose limited-time setting is being edited. It is handled like cratePermissionEdit:
     * it survives clearPlayer and is removed only through removeCrateLimitedTimeEdit.
     */
    private final Map<UUID, String> crateLimitedTimeEdit = new HashMap<>();
    /**
     * Zero-based page index of the last paginated menu opened. getCurrentPage returns 0 when the
     * player has no entry.
     */
    private final Map<UUID, Integer> currentPage = new HashMap<>();

    /**
     * Reward generator input shown by openRewardGenGui. A missing entry (null) is displayed with
     * the "reward-gen-not-set" message.
     */
    private final Map<UUID, String> rewardGenName = new HashMap<>();
    private final Map<UUID, String> rewardGenCommand = new HashMap<>();
    /**
     * Presence flags meaning a reward name or command is expected from chat. While either set
     * holds the player, the close handlers skip clearPlayer, so the typed value and the rest of
     * the session survive the close.
     */
    private final Set<UUID> rewardGenNameEdit = new HashSet<>();
    private final Set<UUID> rewardGenCommandEdit = new HashSet<>();

    /**
     * Stores only the plugin. Every map starts empty, so the getters return null (or page 0) until
     * a matching setter has run.
     */
    public GuiManager(TeltaRio plugin) {
        this.plugin = plugin;
    }

    // Navigation & Button Icons
    public final net.minecraft.class_1792 ICON_NEXT = net.minecraft.class_1802.field_8107;
    /**
     * ICON_PREV and ICON_BACK hold the same value as ICON_NEXT, so the previous, back and next
     * buttons are told apart only by their slots (45, 49, 53) and names.
     */
    public final net.minecraft.class_1792 ICON_PREV = net.minecraft.class_1802.field_8107;
    public final net.minecraft.class_1792 ICON_BACK = net.minecraft.class_1802.field_8107;
    /**
     * ICON_CRATES_MENU and ICON_CHEST_ICON hold the same value that openCrateList uses when a
     * crate has no icon, and that openEditorMain puts in slot 11.
     */
    public final net.minecraft.class_1792 ICON_CRATES_MENU = net.minecraft.class_1802.field_8106;
    public final net.minecraft.class_1792 ICON_KEYS_MENU = net.minecraft.class_1802.field_8366;
    public final net.minecraft.class_1792 ICON_DICE = net.minecraft.class_1802.field_8687;
    public final net.minecraft.class_1792 ICON_MAGIC = net.minecraft.class_1802.field_8183;
    public final net.minecraft.class_1792 ICON_ANIMATION = net.minecraft.class_1802.field_8639;
    public final net.minecraft.class_1792 ICON_COLOR = net.minecraft.class_1802.field_8448;
    public final net.minecraft.class_1792 ICON_CHEST_ICON = net.minecraft.class_1802.field_8106;

    /**
     * Filler named with a single space through ItemBuilder. The no-argument form uses field_8871,
     * which is also the inner fill of fillSimpleBorder and the fill of fillAll.
     */
    public net.minecraft.class_1799 getFillerPane() {
        return new ItemBuilder(net.minecraft.class_1802.field_8871).name(" ").build();
    }

    /**
     * Same filler construction, but built on an item the caller chooses. fillSimpleBorder and the
     * menus that repaint panes use this form.
     */
    public net.minecraft.class_1799 getFillerPane(net.minecraft.class_1792 material) {
        return new ItemBuilder(material).name(" ").build();
    }

    /**
     * Paints rows*9 indices. Index i sits at row i/9 and column i%9, and it gets the outer pane
     * when it lies in the first or last row or in column 0 or 8. For rows=3 that means 0–8, 9, 17
     * and 18–26 are outer and 10–16 are inner. The caller must pass a rows value whose rows*9 fits
     * the inventory.
     */
    public void fillSimpleBorder(net.minecraft.class_1277 inv, int rows, net.minecraft.class_1792 outer) {
        net.minecraft.class_1799 outerPane = getFillerPane(outer);
        net.minecraft.class_1799 innerPane = getFillerPane(net.minecraft.class_1802.field_8871);
        int size = rows * 9;
        for (int i = 0; i < size; i++) {
            int row = i / 9;
            int col = i % 9;
            if (row == 0 || row == rows - 1 || col == 0 || col == 8) {
                // Every index receives its own method_7972 result of the pane instead of the same
                // outerPane instance.
                inv.method_5447(i, outerPane.method_7972());
            } else {
                inv.method_5447(i, innerPane.method_7972());
            }
        }
    }

    /**
     * Uses method_5439 as the loop bound, so it covers the whole inventory whatever its size,
     * writing a separate method_7972 result of the field_8871 pane at every index.
     */
    public void fillAll(net.minecraft.class_1277 inv) {
        net.minecraft.class_1799 filler = getFillerPane(net.minecraft.class_1802.field_8871);
        for (int i = 0; i < inv.method_5439(); i++) {
            inv.method_5447(i, filler.method_7972());
        }
    }

    /**
     * All maps and sets in this class are keyed by the player's method_5667 value, so these
     * accessors read and write the same entry for a player no matter which open method is
     * involved.
     */
    public void setOpenGui(net.minecraft.class_3222 player, String guiType) { openGuis.put(player.method_5667(), guiType); }
    public String getOpenGui(net.minecraft.class_3222 player) { return openGuis.get(player.method_5667()); }

    public void setSelectedCrate(net.minecraft.class_3222 player, String crateId) { selectedCrate.put(player.method_5667(), crateId); }
    public String getSelectedCrate(net.minecraft.class_3222 player) { return selectedCrate.get(player.method_5667()); }

    public void setCrateCreateName(net.minecraft.class_3222 player, String name) { crateCreateName.put(player.method_5667(), name); }
    public String getCrateCreateName(net.minecraft.class_3222 player) { return crateCreateName.get(player.method_5667()); }

    /**
     * Marks a crate as under permission edit. From then on, closing any menu opened by
     * openGenericScreen keeps the session, until removeCratePermissionEdit runs.
     */
    public void setCratePermissionEdit(net.minecraft.class_3222 player, String crateId) {
        cratePermissionEdit.put(player.method_5667(), crateId);
    }

    public String getCratePermissionEdit(net.minecraft.class_3222 player) {
        return cratePermissionEdit.get(player.method_5667());
    }

    public void setCurrentPage(net.minecraft.class_3222 player, int page) { currentPage.put(player.method_5667(), page); }
    /**
     * Returns 0 rather than null when no page is stored, for example right after clearPlayer.
     */
    public int getCurrentPage(net.minecraft.class_3222 player) { return currentPage.getOrDefault(player.method_5667(), 0); }

    /**
     * Marks a crate as under limited-time edit. Like the permission marker, this entry makes the
     * close handlers skip clearPlayer until removeCrateLimitedTimeEdit drops it.
     */
    public void setCrateLimitedTimeEdit(net.minecraft.class_3222 player, String crateId) {
        crateLimitedTimeEdit.put(player.method_5667(), crateId);
    }

    public String getCrateLimitedTimeEdit(net.minecraft.class_3222 player) {
        return crateLimitedTimeEdit.get(player.method_5667());
    }

    public void removeCrateLimitedTimeEdit(net.minecraft.class_3222 player) {
        crateLimitedTimeEdit.remove(player.method_5667());
    }

    /**
     * Removes the player from openGuis, selectedCrate, crateCreateName, currentPage and all four
     * reward generator collections. cratePermissionEdit and crateLimitedTimeEdit are not touched,
     * so those need their own remove calls. The close handlers call this only when none of the
     * four chat-edit markers is present.
     */
    public void clearPlayer(net.minecraft.class_3222 player) {
        UUID uuid = player.method_5667();
        openGuis.remove(uuid);
        selectedCrate.remove(uuid);
        crateCreateName.remove(uuid);
        // Keep permission and limited time edit state active while they type in chat
        currentPage.remove(uuid);
        rewardGenName.remove(uuid);
        rewardGenCommand.remove(uuid);
        rewardGenNameEdit.remove(uuid);
        rewardGenCommandEdit.remove(uuid);
    }

    /**
     * The only removal path for cratePermissionEdit in this class, since clearPlayer skips it.
     */
    public void removeCratePermissionEdit(net.minecraft.class_3222 player) {
        cratePermissionEdit.remove(player.method_5667());
    }

    /**
     * Read by openRewardGenGui to fill the lore of the name and command buttons. Null shows the
     * not-set message.
     */
    public String getRewardGenName(net.minecraft.class_3222 player) { return rewardGenName.get(player.method_5667()); }
    public void setRewardGenName(net.minecraft.class_3222 player, String name) { rewardGenName.put(player.method_5667(), name); }
    public String getRewardGenCommand(net.minecraft.class_3222 player) { return rewardGenCommand.get(player.method_5667()); }
    public void setRewardGenCommand(net.minecraft.class_3222 player, String cmd) { rewardGenCommand.put(player.method_5667(), cmd); }

    /**
     * These two checks, together with the permission and limited-time getters, decide in every
     * close handler whether the session is kept.
     */
    public boolean isRewardGenNameEdit(net.minecraft.class_3222 player) { return rewardGenNameEdit.contains(player.method_5667()); }
    public void setRewardGenNameEdit(net.minecraft.class_3222 player) { rewardGenNameEdit.add(player.method_5667()); }
    public void removeRewardGenNameEdit(net.minecraft.class_3222 player) { rewardGenNameEdit.remove(player.method_5667()); }

    public boolean isRewardGenCommandEdit(net.minecraft.class_3222 player) { return rewardGenCommandEdit.contains(player.method_5667()); }
    public void setRewardGenCommandEdit(net.minecraft.class_3222 player) { rewardGenCommandEdit.add(player.method_5667()); }
    public void removeRewardGenCommandEdit(net.minecraft.class_3222 player) { rewardGenCommandEdit.remove(player.method_5667()); }

    /**
     * Opens inventory as a menu of the given height. It hands method_17355 a class_747 whose
     * lambda builds the handler from syncId and playerInventory, with the title passed through
     * ColorUtil.colorize. The inventory size should match rows: the 27-slot menus here pass 3 and
     * the 54-slot menus pass 6. guiType is captured by the handler's click override and is also
     * stored through setOpenGui once the open call returns.
     */
    private void openGenericScreen(net.minecraft.class_3222 player, net.minecraft.class_1277 inventory, String title, String guiType, int rows) {
        player.method_17355(new net.minecraft.class_747((syncId, playerInventory, playerEntity) -> {
            net.minecraft.class_1707 handler;
            // The six cases differ only in the class_3917 constant and the row count handed to
            // class_1707. Their click and close overrides are identical, so a change to one must
            // be copied to all six.
            switch (rows) {
                case 1:
                    handler = new net.minecraft.class_1707(net.minecraft.class_3917.field_18664, syncId, playerInventory, inventory, 1) {
                        // Click override: if a GUI listener exists and its onSlotClick returns
                        // true, super is skipped and the default slot behaviour does not run. If
                        // onSlotClick returns false, or there is no listener, super handles the
                        // click as usual.
                        @Override public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
                            if (plugin.getGuiListener() != null && plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (net.minecraft.class_3222)player, guiType)) return;
                            super.method_7593(slotIndex, button, actionType, player);
                        }
                        // Close override: super runs first. If any of the four chat-edit markers
                        // is set, the whole session is kept, including selectedCrate, currentPage
                        // and the reward generator values. Otherwise clearPlayer drops it.
                        @Override public void method_7595(net.minecraft.class_1657 playerEntity) {
                            super.method_7595(playerEntity);
                            net.minecraft.class_3222 sp = (net.minecraft.class_3222)playerEntity;
                            if (plugin.getGuiManager().isRewardGenNameEdit(sp) ||
                                plugin.getGuiManager().isRewardGenCommandEdit(sp) ||
                                plugin.getGuiManager().getCratePermissionEdit(sp) != null ||
                                plugin.getGuiManager().getCrateLimitedTimeEdit(sp) != null) {
                                // Keep edit state active as they type in chat
                            } else {
                                plugin.getGuiManager().clearPlayer(sp);
                            }
                        }
                    };
                    break;
                case 2:
                    // Two-row variant. Its click and close bodies are the same as in case 1.
                    handler = new net.minecraft.class_1707(net.minecraft.class_3917.field_18665, syncId, playerInventory, inventory, 2) {
                        @Override public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
                            if (plugin.getGuiListener() != null && plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (net.minecraft.class_3222)player, guiType)) return;
                            super.method_7593(slotIndex, button, actionType, player);
                        }
                        @Override public void method_7595(net.minecraft.class_1657 playerEntity) {
                            super.method_7595(playerEntity);
                            net.minecraft.class_3222 sp = (net.minecraft.class_3222)playerEntity;
                            if (plugin.getGuiManager().isRewardGenNameEdit(sp) ||
                                plugin.getGuiManager().isRewardGenCommandEdit(sp) ||
                                plugin.getGuiManager().getCratePermissionEdit(sp) != null ||
                                plugin.getGuiManager().getCrateLimitedTimeEdit(sp) != null) {
                                // Keep edit state active as they type in chat
                            } else {
                                plugin.getGuiManager().clearPlayer(sp);
                            }
                        }
                    };
                    break;
                case 3:
                    // Three-row variant, used by the 27-slot menus: editor main, confirm delete,
                    // special settings, key customizer and reward generator.
                    handler = new net.minecraft.class_1707(net.minecraft.class_3917.field_17326, syncId, playerInventory, inventory, 3) {
                        @Override public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
                            if (plugin.getGuiListener() != null && plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (net.minecraft.class_3222)player, guiType)) return;
                            super.method_7593(slotIndex, button, actionType, player);
                        }
                        @Override public void method_7595(net.minecraft.class_1657 playerEntity) {
                            super.method_7595(playerEntity);
                            net.minecraft.class_3222 sp = (net.minecraft.class_3222)playerEntity;
                            if (plugin.getGuiManager().isRewardGenNameEdit(sp) ||
                                plugin.getGuiManager().isRewardGenCommandEdit(sp) ||
                                plugin.getGuiManager().getCratePermissionEdit(sp) != null ||
                                plugin.getGuiManager().getCrateLimitedTimeEdit(sp) != null) {
                                // Keep edit state active as they type in chat
                            } else {
                                plugin.getGuiManager().clearPlayer(sp);
                            }
                        }
                    };
                    break;
                case 4:
                    // Four-row variant. Its bodies are identical to the other cases.
                    handler = new net.minecraft.class_1707(net.minecraft.class_3917.field_18666, syncId, playerInventory, inventory, 4) {
                        @Override public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
                            if (plugin.getGuiListener() != null && plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (net.minecraft.class_3222)player, guiType)) return;
                            super.method_7593(slotIndex, button, actionType, player);
                        }
                        @Override public void method_7595(net.minecraft.class_1657 playerEntity) {
                            super.method_7595(playerEntity);
                            net.minecraft.class_3222 sp = (net.minecraft.class_3222)playerEntity;
                            if (plugin.getGuiManager().isRewardGenNameEdit(sp) ||
                                plugin.getGuiManager().isRewardGenCommandEdit(sp) ||
                                plugin.getGuiManager().getCratePermissionEdit(sp) != null ||
                                plugin.getGuiManager().getCrateLimitedTimeEdit(sp) != null) {
                                // Keep edit state active as they type in chat
                            } else {
                                plugin.getGuiManager().clearPlayer(sp);
                            }
                        }
                    };
                    break;
                case 5:
                    // Five-row variant. Its bodies are identical to the other cases.
                    handler = new net.minecraft.class_1707(net.minecraft.class_3917.field_18667, syncId, playerInventory, inventory, 5) {
                        @Override public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
                            if (plugin.getGuiListener() != null && plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (net.minecraft.class_3222)player, guiType)) return;
                            super.method_7593(slotIndex, button, actionType, player);
                        }
                        @Override public void method_7595(net.minecraft.class_1657 playerEntity) {
                            super.method_7595(playerEntity);
                            net.minecraft.class_3222 sp = (net.minecraft.class_3222)playerEntity;
                            if (plugin.getGuiManager().isRewardGenNameEdit(sp) ||
                                plugin.getGuiManager().isRewardGenCommandEdit(sp) ||
                                plugin.getGuiManager().getCratePermissionEdit(sp) != null ||
                                plugin.getGuiManager().getCrateLimitedTimeEdit(sp) != null) {
                                // Keep edit state active as they type in chat
                            } else {
                                plugin.getGuiManager().clearPlayer(sp);
                            }
                        }
                    };
                    break;
                case 6:
                default:
                    // Six rows. Any rows value outside 1–5, such as 0 or 7, also lands here, so
                    // the handler is always assigned before the return. Every 54-slot menu in this
                    // class uses this case.
                    handler = new net.minecraft.class_1707(net.minecraft.class_3917.field_17327, syncId, playerInventory, inventory, 6) {
                        @Override public void method_7593(int slotIndex, int button, net.minecraft.class_1713 actionType, net.minecraft.class_1657 player) {
                            if (plugin.getGuiListener() != null && plugin.getGuiListener().onSlotClick(this, slotIndex, button, actionType, (net.minecraft.class_3222)player, guiType)) return;
                            super.method_7593(slotIndex, button, actionType, player);
                        }
                        @Override public void method_7595(net.minecraft.class_1657 playerEntity) {
                            super.method_7595(playerEntity);
                            net.minecraft.class_3222 sp = (net.minecraft.class_3222)playerEntity;
                            if (plugin.getGuiManager().isRewardGenNameEdit(sp) ||
                                plugin.getGuiManager().isRewardGenCommandEdit(sp) ||
                                plugin.getGuiManager().getCratePermissionEdit(sp) != null ||
                                plugin.getGuiManager().getCrateLimitedTimeEdit(sp) != null) {
                                // Keep edit state active as they type in chat
                            } else {
                                plugin.getGuiManager().clearPlayer(sp);
                            }
                        }
                    };
                    break;
            }
            return handler;
        }, ColorUtil.colorize(title)));
        // Recorded after method_17355 returns, so getOpenGui reports the new guiType even if the
        // previous screen's close handler ran clearPlayer during the switch.
        setOpenGui(player, guiType);
    }

    /**
     * Six-row create screen. Indices 0–35 are left empty, row 4 (36–44) and 46–52 are filler, 45
     * holds the cancel button and 53 the confirm button. What a click does is left to the GUI
     * listener, which sees guiType "create".
     */
    public void openCreateGui(net.minecraft.class_3222 player, String crateName) {
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        for (int i = 36; i < 45; i++) inv.method_5447(i, getFillerPane());
        inv.method_5447(45, new ItemBuilder(net.minecraft.class_1802.field_19058).name(plugin.getCrateManager().getMessageRaw("btn-cancel")).build());
        for (int i = 46; i < 53; i++) inv.method_5447(i, getFillerPane());
        inv.method_5447(53, new ItemBuilder(net.minecraft.class_1802.field_19049).name(plugin.getCrateManager().getMessageRaw("btn-confirm")).build());
        // The title is the "create-gui-title" text with "%crate%" replaced by the raw crateName
        // passed in, since no crate exists yet to supply a display name.
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("create-gui-title").replace("%crate%", crateName), "create", 6);
        // Written after opening, so a clearPlayer run while leaving the previous screen cannot
        // wipe the name.
        setCrateCreateName(player, crateName);
    }

    /**
     * Three-row hub with crates (11), statistics (13), keys (15) and close (22). Slot 22 is the
     * middle of the bottom border row, so the close button replaces a border pane.
     */
    public void openEditorMain(net.minecraft.class_3222 player) {
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(27);
        fillSimpleBorder(inv, 3, net.minecraft.class_1802.field_8085);
        // The crates and keys button names start with a "&0" code before their real colour and
        // style codes. Both buttons glow.
        inv.method_5447(11, new ItemBuilder(net.minecraft.class_1802.field_8106).name("&0&b&l" + plugin.getCrateManager().getMessageRaw("btn-crates")).lore("&8&m                     ", "&7View, edit, or create", "&7new crates.", "", "&b[Left Click] &fOpen Menu", "&8&m                     ").glow().build());
        inv.method_5447(15, new ItemBuilder(net.minecraft.class_1802.field_8366).name("&0&e&l" + plugin.getCrateManager().getMessageRaw("btn-keys")).lore("&8&m                     ", "&7View crate keys and", "&7edit their details.", "", "&e[Left Click] &fOpen Menu", "&8&m                     ").glow().build());
        // Crate count, getOpenedLast24h and getLastOpenedCrate are read once when the menu is
        // built. The lore does not change while the menu stays open.
        inv.method_5447(13, new ItemBuilder(net.minecraft.class_1802.field_38747).name("&a&lSystem Statistics").lore("&8&m                     ", "&7Live data:", "", "&fTotal Crates: &e" + plugin.getCrateManager().getCrates().size(), "&fOpened (24h): &e" + plugin.getCrateManager().getOpenedLast24h(), "&fLast Opened: &e" + plugin.getCrateManager().getLastOpenedCrate(), "&8&m                     ").glow().build());
        inv.method_5447(22, new ItemBuilder(net.minecraft.class_1802.field_8077).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-close")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("editor-title"), "editor_main", 3);
    }

    /**
     * Paged list of all crates, 28 per page, in the order getCrates().values() yields. Items go
     * into the inner 7×4 area of a six-row border.
     */
    public void openCrateList(net.minecraft.class_3222 player, int page) {
        List<Crate> allCrates = new ArrayList<>(plugin.getCrateManager().getCrates().values());
        int pageSize = 28;
        // Page count, at least 1. For 30 crates it is ceil(30/28) = 2, and for 0 crates Math.max
        // keeps it at 1 so the title reads "(1/1)".
        int maxPages = Math.max(1, (int) Math.ceil((double) allCrates.size() / pageSize));
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8761);
        // For page 1 of 30 crates, start=28 and end=min(56,30)=30, so two crates are shown. A page
        // past the last gives end below start, so the loop places nothing.
        int start = page * pageSize;
        int end = Math.min(start + pageSize, allCrates.size());
        // Slot walk through the inner area. Starting at 10, after filling 16 the slot becomes 17,
        // and 17%9==8 moves it by 2 to 19, skipping the right border (17) and the left border
        // (18). Rows therefore use 10–16, 19–25, 28–34 and 37–43.
        int slot = 10;
        for (int i = start; i < end; i++) {
            Crate crate = allCrates.get(i);
            if (slot % 9 == 0) slot++;
            if (slot % 9 == 8) slot += 2;
            inv.method_5447(slot, new ItemBuilder(crate.getIcon() != null ? crate.getIcon() : net.minecraft.class_1802.field_8106)
                .name("&6&l" + crate.getDisplayName())
                .lore("&7" + plugin.getCrateManager().getMessageRaw("click-to-get"), "&7" + plugin.getCrateManager().getMessageRaw("right-click-settings"), "&c" + plugin.getCrateManager().getMessageRaw("shift-click-delete"))
                .glow().build());
            slot++;
            // After slot 43 the walk reaches 44, the bottom-row border. The loop stops there,
            // which is also where a full page of 28 ends.
            if (slot >= 44) break;
        }
        // Previous only from page 1 onward, next only while items remain past end, and back always
        // at 49. For 30 crates, page 0 shows next but not previous, and page 1 shows previous but
        // not next.
        if (page > 0) inv.method_5447(45, new ItemBuilder(ICON_PREV).name("&e&lPrevious Page").build());
        if (end < allCrates.size()) inv.method_5447(53, new ItemBuilder(ICON_NEXT).name("&e&lNext Page").build());
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        // The title appends "(page+1/maxPages)", so page index 0 displays as 1.
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("crate-list-title") + " (" + (page + 1) + "/" + maxPages + ")", "crate_list", 6);
        setCurrentPage(player, page);
    }

    /**
     * Three-row confirmation. fillAll covers every index, then confirm goes in 11 and cancel in
     * 15. The crate to delete is stored as selectedCrate after opening.
     */
    public void openConfirmDelete(net.minecraft.class_3222 player, String crateId) {
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(27);
        fillAll(inv);
        inv.method_5447(11, new ItemBuilder(net.minecraft.class_1802.field_19049).name(plugin.getCrateManager().getMessageRaw("btn-confirm")).build());
        inv.method_5447(15, new ItemBuilder(net.minecraft.class_1802.field_19058).name(plugin.getCrateManager().getMessageRaw("btn-cancel")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("confirm-delete-title"), "confirm_delete", 3);
        setSelectedCrate(player, crateId);
    }

    /**
     * Same paging, border and slot walk as openCrateList. Each slot shows the crate's key item
     * from createKeyItem, with a blank line and two instruction lines added to its lore.
     */
    public void openKeyList(net.minecraft.class_3222 player, int page) {
        List<Crate> allCrates = new ArrayList<>(plugin.getCrateManager().getCrates().values());
        int pageSize = 28;
        int maxPages = Math.max(1, (int) Math.ceil((double) allCrates.size() / pageSize));
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8761);
        int start = page * pageSize;
        int end = Math.min(start + pageSize, allCrates.size());
        int slot = 10;
        for (int i = start; i < end; i++) {
            Crate crate = allCrates.get(i);
            if (slot % 9 == 0) slot++;
            if (slot % 9 == 8) slot += 2;
            // A fresh createKeyItem result is fetched for every crate, and ItemBuilder adds the
            // lore lines to it.
            net.minecraft.class_1799 keyItem = plugin.getCrateManager().createKeyItem(crate);
            ItemBuilder builder = new ItemBuilder(keyItem);
            builder.addLore(" ");
            builder.addLore("&7" + plugin.getCrateManager().getMessageRaw("click-to-get"));
            builder.addLore("&7" + plugin.getCrateManager().getMessageRaw("click-for-amount"));
            inv.method_5447(slot, builder.build());
            slot++;
            if (slot >= 44) break;
        }
        if (page > 0) inv.method_5447(45, new ItemBuilder(ICON_PREV).name("&e&lPrevious Page").build());
        if (end < allCrates.size()) inv.method_5447(53, new ItemBuilder(ICON_NEXT).name("&e&lNext Page").build());
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("key-list-title") + " (" + (page + 1) + "/" + maxPages + ")", "key_list", 6);
        setCurrentPage(player, page);
    }

    /**
     * Six-row picker for key stacks. An unknown crateId returns before anything is built or
     * opened, and the session is left unchanged.
     */
    public void openKeyAmountGui(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8196);
        // amounts and slots are parallel: amounts[i] goes to slots[i], so 1→20, 5→21, 16→22, 32→23
        // and 64→24. Both arrays must keep the same length.
        int[] amounts = {1, 5, 16, 32, 64};
        int[] slots = {20, 21, 22, 23, 24};
        for (int i = 0; i < amounts.length; i++) {
            net.minecraft.class_1799 keyItem = plugin.getCrateManager().createKeyItem(crate);
            // A new key item is built for each amount, and method_7939 receives that amount. The
            // name then shows it, for example "5x <display name> Key".
            keyItem.method_7939(amounts[i]);
            ItemBuilder builder = new ItemBuilder(keyItem);
            builder.name("&e&l" + amounts[i] + "x &7" + crate.getDisplayName() + " Key");
            builder.lore("&7" + plugin.getCrateManager().getMessageRaw("click-to-get-amount").replace("%amount%", String.valueOf(amounts[i])));
            inv.method_5447(slots[i], builder.build());
        }
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("amount-title").replace("%crate%", crate.getDisplayName()), "key_amount", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Six-row settings hub. Row 2 holds chances (20), icon (21), animation (22), effect (23) and
     * display effect (24). Row 3 holds key customizer (30), hologram colour (31) and special
     * settings (32). The permission button sits at 13 and back at 49.
     */
    public void openCrateSettings(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8085);
        inv.method_5447(20, new ItemBuilder(ICON_DICE).name("&a&l" + plugin.getCrateManager().getMessageRaw("btn-chances")).glow().build());
        inv.method_5447(21, new ItemBuilder(ICON_CHEST_ICON).name("&e&l" + plugin.getCrateManager().getMessageRaw("btn-icon")).glow().build());
        
        String perm = crate.getRequiredPermission();
        // A null or empty permission is shown with the "permission-none" message. Any other value
        // is shown as it stands in place of "%perm%".
        String permDisplay = (perm == null || perm.isEmpty()) ? plugin.getCrateManager().getMessageRaw("permission-none") : perm;
        inv.method_5447(13, new ItemBuilder(net.minecraft.class_1802.field_8407).name(plugin.getCrateManager().getMessageRaw("btn-permission"))
                .lore("", 
                     plugin.getCrateManager().getMessageRaw("permission-info").replace("%perm%", permDisplay), 
                     "", 
                     plugin.getCrateManager().getMessageRaw("permission-left-click"), 
                     plugin.getCrateManager().getMessageRaw("permission-right-click"))
                .glow().build());
        inv.method_5447(22, new ItemBuilder(ICON_ANIMATION).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-animation")).glow().build());
        inv.method_5447(23, new ItemBuilder(ICON_MAGIC).name("&d&l" + plugin.getCrateManager().getMessageRaw("btn-effect")).glow().build());
        inv.method_5447(24, new ItemBuilder(net.minecraft.class_1802.field_8056).name("&b&l" + plugin.getCrateManager().getMessageRaw("btn-display-effect")).glow().build());
        inv.method_5447(30, new ItemBuilder(net.minecraft.class_1802.field_8366).name(plugin.getCrateManager().getMessageRaw("btn-key-customizer")).glow().build());
        inv.method_5447(31, new ItemBuilder(ICON_COLOR).name("&f&l" + plugin.getCrateManager().getMessageRaw("btn-hologram-color")).glow().build());
        inv.method_5447(32, new ItemBuilder(net.minecraft.class_1802.field_8619).name(plugin.getCrateManager().getMessageRaw("btn-special-settings")).glow().build());
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("settings-title").replace("%crate%", crate.getDisplayName()), "crate_settings", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Paged chance list for one crate's items, 28 per page. The slot walk is the same as in
     * openCrateList. A full page fills exactly 10–16, 19–25, 28–34 and 37–43, and ends at slot 44
     * when the loop stops.
     */
    public void openChanceEditor(net.minecraft.class_3222 player, String crateId, int page) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        List<CrateItem> items = crate.getItems();
        int pageSize = 28;
        int maxPages = Math.max(1, (int) Math.ceil((double) items.size() / pageSize));
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8581);
        int start = page * pageSize;
        int end = Math.min(start + pageSize, items.size());
        int slot = 10;
        for (int i = start; i < end; i++) {
            CrateItem crateItem = items.get(i);
            if (slot % 9 == 0) slot++;
            if (slot % 9 == 8) slot += 2;
            // Locale.US keeps a dot as the decimal mark, so 12.5 is always shown as "12.5". One
            // decimal place means 0.25 is shown as "0.3".
            String formattedChance = String.format(java.util.Locale.US, "%.1f", crateItem.getChance());
            // The item shown is a method_7972 result of the stored stack with lore added.
            // "%%chance%%" is replaced before "%chance%". With a value of 12.5, the text
            // "%%chance%%" becomes "12.5", while the reverse order would leave "%12.5%".
            net.minecraft.class_1799 display = new ItemBuilder(crateItem.getItemStack().method_7972())
                .addLore("")
                .addLore("&7" + plugin.getCrateManager().getMessageRaw("chance-info").replace("%%chance%%", formattedChance).replace("%chance%", formattedChance))
                .addLore("")
                .addLore("&7" + plugin.getCrateManager().getMessageRaw("left-click-info"))
                .addLore("&7" + plugin.getCrateManager().getMessageRaw("right-click-info"))
                .addLore("&7" + plugin.getCrateManager().getMessageRaw("shift-left-info"))
                .addLore("&7" + plugin.getCrateManager().getMessageRaw("shift-right-info"))
                .addLore("&7" + plugin.getCrateManager().getMessageRaw("middle-click-remove"))
                .build();
            inv.method_5447(slot, display);
            slot++;
        }
        // The total indicator uses field_8131 when the sum lies within 99.9–100.1 inclusive and
        // field_8264 otherwise. For example, 99.95 gets the first and 100.2 the second.
        double total = crate.getTotalChance();
        inv.method_5447(48, new ItemBuilder(total >= 99.9 && total <= 100.1 ? net.minecraft.class_1802.field_8131 : net.minecraft.class_1802.field_8264).name("&e" + plugin.getCrateManager().getMessageRaw("total-chance").replace("%total%", String.format(java.util.Locale.US, "%.1f", total))).build());
        // Slot 50 holds the auto-distribute button, next to the total indicator in 48 and back in
        // 49.
        inv.method_5447(50, new ItemBuilder(net.minecraft.class_1802.field_8287).name("&a&l" + plugin.getCrateManager().getMessageRaw("btn-auto-distribute")).glow().build());
        if (page > 0) inv.method_5447(45, new ItemBuilder(ICON_PREV).name("&e&lPrevious Page").build());
        if (end < items.size()) inv.method_5447(53, new ItemBuilder(ICON_NEXT).name("&e&lNext Page").build());
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        // This title shows only page+1, without the page count that the other paged menus add.
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("chance-title").replace("%crate%", crate.getDisplayName()) + " (" + (page + 1) + ")", "chance_editor", 6);
        // Both page and crate are stored after opening, so a click can find which crate and which
        // page slice it refers to.
        setCurrentPage(player, page);
        setSelectedCrate(player, crateId);
    }

    /**
     * Lists AnimationType values in declaration order over up to ten slots in rows 2 and 3. The
     * loop stops at whichever is shorter, the enum or the slot array.
     */
    public void openAnimationSelect(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8119);
        AnimationType[] types = AnimationType.values();
        int[] slots = {20, 21, 22, 23, 24, 29, 30, 31, 32, 33};
        // The language defaults to "en" here, and getDisplayName and getDescription receive it as
        // it stands.
        String lang = plugin.getConfig().getString("language", "en");
        for (int i = 0; i < types.length && i < slots.length; i++) {
            AnimationType type = types[i];
            // The current choice is matched by enum identity. The matching entry gets the
            // "selected" line and glows, and the others show "click-to-select".
            boolean selected = crate.getAnimationType() == type;
            ItemBuilder builder = new ItemBuilder(type.getIcon()).name("&e&l" + type.getDisplayName(lang)).lore("&7" + type.getDescription(lang), "", selected ? "&a" + plugin.getCrateManager().getMessageRaw("selected") : "&7" + plugin.getCrateManager().getMessageRaw("click-to-select"));
            if (selected) builder.glow();
            inv.method_5447(slots[i], builder.build());
        }
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("animation-title").replace("%crate%", crate.getDisplayName()), "animation_select", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Offers 21 fixed icons, filling rows 1–3, columns 1–7 (10–16, 19–25, 28–34). icons and slots
     * are parallel arrays of equal length, and the loop is bounded by icons.length.
     */
    public void openIconSelect(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8500);
        net.minecraft.class_1792[] icons = {
            net.minecraft.class_1802.field_8106, net.minecraft.class_1802.field_8466, net.minecraft.class_1802.field_8247, net.minecraft.class_1802.field_16307, net.minecraft.class_1802.field_8545,
            net.minecraft.class_1802.field_8722, net.minecraft.class_1802.field_8380, net.minecraft.class_1802.field_8050, net.minecraft.class_1802.field_8829, net.minecraft.class_1802.field_8271,
            net.minecraft.class_1802.field_8548, net.minecraft.class_1802.field_8520, net.minecraft.class_1802.field_8627, net.minecraft.class_1802.field_8451, net.minecraft.class_1802.field_8213,
            net.minecraft.class_1802.field_8816, net.minecraft.class_1802.field_8350, net.minecraft.class_1802.field_8584, net.minecraft.class_1802.field_8461, net.minecraft.class_1802.field_8676,
            net.minecraft.class_1802.field_8268
        };
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        for (int i = 0; i < icons.length; i++) {
            // The crate's current icon is compared by reference with each entry. When it matches
            // none of them, no entry glows.
            boolean selected = crate.getIcon() == icons[i];
            ItemBuilder builder = new ItemBuilder(icons[i]).name("&eSelect Icon").lore(selected ? plugin.getCrateManager().getMessageRaw("selected") : plugin.getCrateManager().getMessageRaw("click-to-select"));
            if (selected) builder.glow();
            inv.method_5447(slots[i], builder.build());
        }
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("icon-title").replace("%crate%", crate.getDisplayName()), "icon_select", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Lists CrateEffectType values over five slots, 20–24. Any enum values after the fifth are not
     * shown.
     */
    public void openEffectSelect(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8739);
        CrateEffectType[] types = CrateEffectType.values();
        int[] slots = {20, 21, 22, 23, 24};
        // Like openAnimationSelect, this defaults the language to "en" before passing it to the
        // enum's name and description getters.
        String lang = plugin.getConfig().getString("language", "en");
        for (int i = 0; i < types.length && i < slots.length; i++) {
            boolean selected = crate.getEffectType() == types[i];
            ItemBuilder builder = new ItemBuilder(types[i].getIcon()).name("&e&l" + types[i].getDisplayName(lang)).lore("&7" + types[i].getDescription(lang), "", selected ? "&a" + plugin.getCrateManager().getMessageRaw("selected") : "&7" + plugin.getCrateManager().getMessageRaw("click-to-select"));
            if (selected) builder.glow();
            inv.method_5447(slots[i], builder.build());
        }
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("effect-title").replace("%crate%", crate.getDisplayName()), "effect_select", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Lists CrateDisplayEffect values over seven slots: 20–24 in row 2, then 30 and 32 in row 3.
     * Names and icons come from the local arrays indexed by the same i, and each of these arrays
     * holds seven entries.
     */
    public void openDisplayEffectSelect(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8739);
        CrateDisplayEffect[] types = CrateDisplayEffect.values();
        int[] slots = {20, 21, 22, 23, 24, 30, 32};
        String[] namesEn = {"None", "Halo", "Magic Swirl", "Flame Pulse", "Sparkle", "Void Spiral", "Aurora"};
        String[] namesTr = {"Yok", "Halka", "Sihirli Girdap", "Alev Ritmi", "Parilti", "Bosluk Girdabi", "Aurora"};
        net.minecraft.class_1792[] icons = {
                net.minecraft.class_1802.field_8077,
                net.minecraft.class_1802.field_8056,
                net.minecraft.class_1802.field_8137,
                net.minecraft.class_1802.field_8183,
                net.minecraft.class_1802.field_8601,
                net.minecraft.class_1802.field_8449,
                net.minecraft.class_1802.field_27063
        };
        // The default here is "tr". The names in namesTr are used only when the setting equals
        // "tr" exactly, case included, and any other value falls back to namesEn.
        String lang = plugin.getConfig().getString("language", "tr");
        for (int i = 0; i < types.length && i < slots.length; i++) {
            boolean selected = crate.getDisplayEffect() == types[i];
            String displayName = lang.equals("tr") ? namesTr[i] : namesEn[i];
            ItemBuilder builder = new ItemBuilder(icons[i])
                    .name("&e&l" + displayName)
                    .lore("", selected ? "&a" + plugin.getCrateManager().getMessageRaw("selected") : "&7" + plugin.getCrateManager().getMessageRaw("click-to-select"));
            if (selected) builder.glow();
            inv.method_5447(slots[i], builder.build());
        }
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("display-effect-title").replace("%crate%", crate.getDisplayName()), "display_effect_select", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Takes the Crate itself rather than an id, so there is no lookup and no early return, and the
     * caller must pass a non-null crate. Paging and slot walk match openCrateList. Each entry
     * carries only the chance line, with no edit instructions.
     */
    public void openPreview(net.minecraft.class_3222 player, Crate crate, int page) {
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8157);
        List<CrateItem> allItems = crate.getItems();
        int pageSize = 28;
        int maxPages = Math.max(1, (int) Math.ceil((double) allItems.size() / pageSize));
        int start = page * pageSize;
        int end = Math.min(start + pageSize, allItems.size());
        int slot = 10;
        for (int i = start; i < end; i++) {
            CrateItem crateItem = allItems.get(i);
            if (slot % 9 == 0) slot++;
            if (slot % 9 == 8) slot += 2;
            String formattedChance = String.format(java.util.Locale.US, "%.1f", crateItem.getChance());
            // Same chance text handling as openChanceEditor: Locale.US formatting, and
            // "%%chance%%" replaced before "%chance%".
            net.minecraft.class_1799 display = new ItemBuilder(crateItem.getItemStack().method_7972()).addLore(" ").addLore("&7" + plugin.getCrateManager().getMessageRaw("chance-info").replace("%%chance%%", formattedChance).replace("%chance%", formattedChance)).build();
            inv.method_5447(slot, display);
            slot++;
            if (slot >= 44) break;
        }
        if (page > 0) inv.method_5447(45, new ItemBuilder(ICON_PREV).name("&e&lPrevious Page").build());
        if (end < allItems.size()) inv.method_5447(53, new ItemBuilder(ICON_NEXT).name("&e&lNext Page").build());
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("preview-title").replace("%crate%", crate.getDisplayName()) + " (" + (page + 1) + "/" + maxPages + ")", "preview", 6);
        setCurrentPage(player, page);
        // The id is taken from the crate object, because this method has no crateId parameter.
        setSelectedCrate(player, crate.getId());
    }

    /**
     * Sixteen fixed choices. wools, codes and slots are parallel arrays of 16 read by the fixed
     * loop bound, with the last two choices placed at 30 and 32 in row 3.
     */
    public void openColorSelect(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8581);
        net.minecraft.class_1792[] wools = {
            net.minecraft.class_1802.field_19059, net.minecraft.class_1802.field_19055, net.minecraft.class_1802.field_19057, net.minecraft.class_1802.field_19053,
            net.minecraft.class_1802.field_19058, net.minecraft.class_1802.field_19054, net.minecraft.class_1802.field_19045, net.minecraft.class_1802.field_19052,
            net.minecraft.class_1802.field_19051, net.minecraft.class_1802.field_19047, net.minecraft.class_1802.field_19049, net.minecraft.class_1802.field_19053,
            net.minecraft.class_1802.field_19050, net.minecraft.class_1802.field_19046, net.minecraft.class_1802.field_19048, net.minecraft.class_1802.field_19044
        };
        String[] codes = {"&0&l", "&1&l", "&2&l", "&3&l", "&4&l", "&5&l", "&6&l", "&7&l", "&8&l", "&9&l", "&a&l", "&b&l", "&c&l", "&d&l", "&e&l", "&f&l"};
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 30, 32};
        for (int i = 0; i < 16; i++) {
            // Selected when the stored hologram colour string equals the code exactly. For example
            // "&a&l" matches index 10, and "&a" alone matches nothing.
            boolean selected = crate.getHologramColor().equals(codes[i]);
            // The name is the code followed by "Color", so each button's label is shown in the
            // colour and style it would set.
            ItemBuilder builder = new ItemBuilder(wools[i]).name(codes[i] + "Color").lore("", selected ? "&a" + plugin.getCrateManager().getMessageRaw("selected") : "&7" + plugin.getCrateManager().getMessageRaw("click-to-select"));
            if (selected) builder.glow();
            inv.method_5447(slots[i], builder.build());
        }
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("color-select-title").replace("%crate%", crate.getDisplayName()), "color_select", 6);
        setSelectedCrate(player, crateId);
    }

    /**
     * Three-row toggle screen for one-time (11), selective (13) and limited-time (15) behaviour,
     * with back at 22. The lore for 13 and 15 states the current setting, and each button glows
     * when its setting is on.
     */
    public void openSpecialSettings(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(27);
        fillAll(inv);
        // Repaints every index except the four button slots with the field_8157 pane, so apart
        // from those four the fillAll pane is replaced.
        for (int i = 0; i < 27; i++) {
            if (i != 11 && i != 13 && i != 15 && i != 22) {
                inv.method_5447(i, getFillerPane(net.minecraft.class_1802.field_8157));
            }
        }
        
        String statusOT = crate.isOneTimeCrate() ? plugin.getCrateManager().getMessageRaw("status-enabled") : plugin.getCrateManager().getMessageRaw("status-disabled");
        inv.method_5447(11, new ItemBuilder(net.minecraft.class_1802.field_8494).name(plugin.getCrateManager().getMessageRaw("btn-one-time"))
                .lore(plugin.getCrateManager().getMessageRaw("one-time-desc"), "", plugin.getCrateManager().getMessageRaw("status-label") + statusOT).glow(crate.isOneTimeCrate()).build());
        
        String statusSel = crate.isSelectiveCrate() ? plugin.getCrateManager().getMessageRaw("status-enabled") : plugin.getCrateManager().getMessageRaw("status-disabled");
        inv.method_5447(13, new ItemBuilder(net.minecraft.class_1802.field_8137).name(plugin.getCrateManager().getMessageRaw("btn-selective"))
                .lore(plugin.getCrateManager().getMessageRaw("selective-desc"), "", plugin.getCrateManager().getMessageRaw("status-label") + statusSel).glow(crate.isSelectiveCrate()).build());
                
        String lang = plugin.getConfig().getString("language", "tr");
        // This setting defaults to "tr", and the comparison ignores case, so "TR" also selects the
        // Turkish texts for the limited-time button.
        boolean isTr = lang.equalsIgnoreCase("tr");
        
        String limitStatusStr = crate.isLimitedTime() ? plugin.getCrateManager().getMessageRaw("status-enabled") : plugin.getCrateManager().getMessageRaw("status-disabled");
        String btnName = isTr ? "&d&lSureli Kasa" : "&d&lLimited Time Crate";
        
        java.util.List<String> limLore = new java.util.ArrayList<>();
        if (isTr) {
            limLore.add("&7Kasanin aktif kalacagi sureyi belirler.");
            limLore.add("&7Durum: " + limitStatusStr);
            if (crate.isLimitedTime()) {
                // rem is milliseconds until expiration. h = rem / 3,600,000 and m = (rem %
                // 3,600,000) / 60,000, so 5,430,000 ms gives 1h 30m. Once expired, a negative rem
                // such as -90,000 gives h=0 and m=-1, which Math.max lifts to 0.
                long rem = crate.getExpirationTime() - System.currentTimeMillis();
                long h = Math.max(0L, rem / (1000 * 60 * 60));
                long m = Math.max(0L, (rem % (1000 * 60 * 60)) / (1000 * 60));
                limLore.add("&7Kalan Sure: &e" + h + " sa. " + m + " dk.");
                limLore.add("");
                limLore.add("&aSol Tik: &7Sureli ozelligi kapat");
                limLore.add("&eSag Tik: &7Sureyi degistir");
            } else {
                limLore.add("");
                limLore.add("&aSol Tik: &7Sureyi chatten ayarla");
            }
        } else {
            limLore.add("&7Limits the active duration of this crate.");
            limLore.add("&7Status: " + limitStatusStr);
            if (crate.isLimitedTime()) {
                // The same hour and minute arithmetic and clamping as the Turkish branch,
                // formatted as "<h>h <m>m".
                long rem = crate.getExpirationTime() - System.currentTimeMillis();
                long h = Math.max(0L, rem / (1000 * 60 * 60));
                long m = Math.max(0L, (rem % (1000 * 60 * 60)) / (1000 * 60));
                limLore.add("&7Remaining: &e" + h + "h " + m + "m");
                limLore.add("");
                limLore.add("&aLeft Click: &7Disable limited time");
                limLore.add("&eRight Click: &7Change duration");
            } else {
                limLore.add("");
                limLore.add("&aLeft Click: &7Set duration via chat");
            }
        }
        // The lore list is passed as a whole, and the button glows only while the crate is
        // limited-time.
        inv.method_5447(15, new ItemBuilder(net.minecraft.class_1802.field_8557)
                .name(btnName)
                .lore(limLore)
                .glow(crate.isLimitedTime()).build());

        inv.method_5447(22, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("special-settings-title").replace("%crate%", crate.getDisplayName()), "special_settings", 3);
        setSelectedCrate(player, crateId);
    }
    /**
     * Six-row screen with only a field_8871 border and no buttons. The title is the literal
     * "Preferences", not a configured title, and only openGuis is updated.
     */
    public void openPreferences(net.minecraft.class_3222 player) {
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8871);
        openGenericScreen(player, inv, "Preferences", "preferences", 6);
    }

    /**
     * Three-row screen. Every index except 13 and 22 is repainted with the field_8157 pane, 13
     * shows the crate's current key item with an instruction line added, and 22 is back.
     */
    public void openKeyCustomizer(net.minecraft.class_3222 player, String crateId) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(27);
        fillAll(inv);
        for (int i = 0; i < 27; i++) {
            if (i != 13 && i != 22) {
                inv.method_5447(i, getFillerPane(net.minecraft.class_1802.field_8157));
            }
        }
        
        // The preview is built from createKeyItem, so it reflects the key as the crate manager
        // produces it at the moment of opening.
        net.minecraft.class_1799 currentKey = plugin.getCrateManager().createKeyItem(crate);
        ItemBuilder builder = new ItemBuilder(currentKey);
        builder.addLore("");
        builder.addLore(plugin.getCrateManager().getMessageRaw("key-customizer-instruction"));
        
        inv.method_5447(13, builder.build());
        inv.method_5447(22, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-back")).build());
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("key-customizer-title").replace("%crate%", crate.getDisplayName()), "key_customizer", 3);
        setSelectedCrate(player, crateId);
    }

    /**
     * Paged reward picker for one crate, 28 per page, showing each item's stack with a claim line.
     * Unlike the other paged menus, the slot >= 44 check runs before an item is placed, so no item
     * is written at index 44 or beyond.
     */
    public void openSelectiveCrate(net.minecraft.class_3222 player, String crateId, int page) {
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;
        List<CrateItem> allItems = crate.getItems();
        int pageSize = 28;
        int maxPages = Math.max(1, (int) Math.ceil((double) allItems.size() / pageSize));
        
        // This setting defaults to "tr", and the comparison ignores case. It selects between the
        // two literal title prefixes.
        String lang = plugin.getConfig().getString("language", "tr");
        boolean isTr = lang.equalsIgnoreCase("tr");
        String titlePrefix = isTr ? "&8Garanti Odul Sec: " : "&8Select Reward: ";

        net.minecraft.class_1277 inv = new net.minecraft.class_1277(54);
        fillSimpleBorder(inv, 6, net.minecraft.class_1802.field_8157);
        int start = page * pageSize;
        int end = Math.min(start + pageSize, allItems.size());
        int slot = 10;
        for (int i = start; i < end; i++) {
            if (slot % 9 == 0) slot++;
            if (slot % 9 == 8) slot += 2;
            if (slot >= 44) break;
            
            CrateItem crateItem = allItems.get(i);
            // The stack is passed through method_7972 before ItemBuilder adds lore, and the result
            // is what goes into the slot.
            net.minecraft.class_1799 item = crateItem.getItemStack().method_7972();
            ItemBuilder builder = new ItemBuilder(item);
            builder.addLore(" ");
            builder.addLore("&a" + plugin.getCrateManager().getMessageRaw("click-to-claim"));
            inv.method_5447(slot, builder.build());
            slot++;
        }
        
        if (page > 0) inv.method_5447(45, new ItemBuilder(ICON_PREV).name("&e&lPrevious Page").build());
        if (end < allItems.size()) inv.method_5447(53, new ItemBuilder(ICON_NEXT).name("&e&lNext Page").build());
        
        // Slot 49 is labelled with the "btn-close" message here, whereas the other paged menus use
        // "btn-back".
        inv.method_5447(49, new ItemBuilder(ICON_BACK).name("&c&l" + plugin.getCrateManager().getMessageRaw("btn-close")).build());
        openGenericScreen(player, inv, titlePrefix + crate.getDisplayName() + " (" + (page + 1) + "/" + maxPages + ")", "selective_crate", 6);
        setCurrentPage(player, page);
        setSelectedCrate(player, crateId);
    }

    /**
     * Three-row reward generator with name (11), command (15) and create (26). Slot 26 is the
     * bottom-right border corner, so the create button replaces a pane. This method sets no
     * session state other than openGuis.
     */
    public void openRewardGenGui(net.minecraft.class_3222 player) {
        net.minecraft.class_1277 inv = new net.minecraft.class_1277(27);
        fillSimpleBorder(inv, 3, net.minecraft.class_1802.field_8581);
        
        // Both values are read from this manager's maps at build time. A null value shows the
        // "reward-gen-not-set" message, and any other value is shown as it stands in white.
        String currentName = getRewardGenName(player);
        String currentCommand = getRewardGenCommand(player);
        
        // 1. Item Name Button
        inv.method_5447(11, new ItemBuilder(net.minecraft.class_1802.field_8788)
                .name(plugin.getCrateManager().getMessageRaw("reward-gen-name-btn"))
                .lore("&7" + (currentName == null ? plugin.getCrateManager().getMessageRaw("reward-gen-not-set") : "&f" + currentName),
                       "",
                       plugin.getCrateManager().getMessageRaw("reward-gen-click-set"))
                .build());
                
        // 2. Command Button
        inv.method_5447(15, new ItemBuilder(net.minecraft.class_1802.field_8407)
                .name(plugin.getCrateManager().getMessageRaw("reward-gen-cmd-btn"))
                .lore("&7" + (currentCommand == null ? plugin.getCrateManager().getMessageRaw("reward-gen-not-set") : "&f" + currentCommand),
                       "",
                       plugin.getCrateManager().getMessageRaw("reward-gen-click-set"))
                .build());
                
        // 3. Confirm/Generate Button
        inv.method_5447(26, new ItemBuilder(net.minecraft.class_1802.field_19049)
                .name(plugin.getCrateManager().getMessageRaw("reward-gen-create-btn"))
                .build());
                
        // After the name or command flag is set, closing this screen keeps rewardGenName,
        // rewardGenCommand and the flags, so reopening shows the values entered so far.
        openGenericScreen(player, inv, plugin.getCrateManager().getGuiTitle("reward-gen-title"), "reward_gen", 3);
    }
}
