/*
 * Routes clicks from the plugin's chest-style menus to a handler chosen by the menu-type string
 * the caller passes, and reports whether the click should be cancelled. Most handlers follow the
 * same steps: read the selected crate id and current page from the GUI manager, look up the crate,
 * change it, save it through the crate manager, and reopen the same menu so it shows the new
 * state. The paged menus share one layout. getIndexFromSlot turns the 28 inner cells of rows one
 * to four into a list index, and every Next button counts pages with that same size of 28. Several
 * actions close the screen, record an edit mode in the GUI manager and send a message asking the
 * player to type a value in chat.
 */
package com.teltario.listener;

import com.teltario.TeltaRio;
import com.teltario.crate.Crate;
import com.teltario.crate.CrateItem;
import com.teltario.crate.CrateLocation;
import com.teltario.gui.animation.AnimationType;
import com.teltario.gui.animation.CrateDisplayEffect;
import com.teltario.gui.animation.CrateEffectType;
import com.teltario.util.ColorUtil;
import com.teltario.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class GuiListener {

    /**
     * Shared plugin instance. Every handler reaches the GUI manager, crate manager, hologram
     * manager and config through it.
     */
    private final TeltaRio plugin;

    public GuiListener(TeltaRio plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true when the click must be cancelled. A null guiType or one not listed returns
     * false, so the click goes through unchanged. Only "create" lets its handler decide, because
     * its item area has to accept items. "animation" is cancelled with no further action.
     */
    public boolean onSlotClick(class_1707 handler, int slotIndex, int button, class_1713 actionType, class_3222 player, String guiType) {
        if (guiType == null) return false;
        boolean cancel = false;

        // For each other type, cancel is set to true before the handler runs, so a handler that
        // returns early still leaves the click cancelled.
        switch (guiType) {
            case "create" -> cancel = handleCreate(handler, slotIndex, player);
            case "editor_main" -> { cancel = true; handleEditorMain(slotIndex, player); }
            case "crate_list" -> { cancel = true; handleCrateList(slotIndex, button, actionType, player); }
            case "confirm_delete" -> { cancel = true; handleConfirmDelete(slotIndex, player); }
            case "key_list" -> { cancel = true; handleKeyList(slotIndex, button, actionType, player); }
            case "key_amount" -> { cancel = true; handleKeyAmount(slotIndex, player); }
            case "crate_settings" -> { cancel = true; handleCrateSettings(slotIndex, button, actionType, player); }
            case "chance_editor" -> { cancel = true; handleChanceEditor(handler, slotIndex, button, actionType, player); }
            case "animation_select" -> { cancel = true; handleAnimationSelect(slotIndex, player); }
            case "icon_select" -> { cancel = true; handleIconSelect(slotIndex, player); }
            case "effect_select" -> { cancel = true; handleEffectSelect(slotIndex, player); }
            case "display_effect_select" -> { cancel = true; handleDisplayEffectSelect(slotIndex, player); }
            case "color_select" -> { cancel = true; handleColorSelect(slotIndex, player); }
            // In the key customizer, every click is cancelled; the handler reads the clicked stack
            // from a player inventory slot without taking it.
            case "key_customizer" -> { cancel = true; handleKeyCustomizer(handler, slotIndex, player); }
            case "special_settings" -> { cancel = true; handleSpecialSettings(slotIndex, button, actionType, player); }
            case "preview" -> { cancel = true; handlePreview(slotIndex, player); }
            case "selective_crate" -> { cancel = true; handleSelectiveCrate(handler, slotIndex, button, actionType, player); }
            case "reward_gen" -> { cancel = true; handleRewardGen(slotIndex, player); }
            case "animation" -> { cancel = true; }
            default -> {}
        }
        return cancel;
    }

    private boolean handleCreate(class_1707 handler, int slot, class_3222 player) {
        // Slots 0–35 are the free item area and slots 54 and above are outside the menu grid; both
        // return false so the click is not cancelled. Every click in 36–53 is cancelled, but only
        // 45 (cancel) and 53 (save) do anything.
        if (slot < 36) return false;
        if (slot >= 54) return false;

        if (slot == 45) { // Cancel
            SoundUtil.playClick(player);
            plugin.getGuiManager().clearPlayer(player);
            player.method_7346();
        } else if (slot == 53) { // Save
            // The crate name is the pending value the GUI manager holds for this player. If there
            // is none, the screen just closes and the click stays cancelled.
            String crateName = plugin.getGuiManager().getCrateCreateName(player);
            if (crateName == null) { player.method_7346(); return true; }

            List<class_1799> items = new ArrayList<>();
            // Collects every non-empty stack from slots 0–35 of the menu's own inventory, in slot
            // order, as the new crate's rewards.
            for (int i = 0; i < 36; i++) {
                class_1799 item = handler.method_7629().method_5438(i);
                if (item != null && !item.method_7960()) items.add(item.method_7972());
            }
            // An empty grid plays the deny sound and leaves the menu open so the player can still
            // add items.
            if (items.isEmpty()) { SoundUtil.playDeny(player); return true; }

            // Builds and registers the crate, gives the player a crate item for it, and sends the
            // crate-created message with the display name and id filled in.
            Crate crate = plugin.getCrateManager().createCrate(crateName, items);
            class_1799 crateItem = plugin.getCrateManager().createCrateItem(crate);
            player.method_31548().method_7394(crateItem);
            SoundUtil.playWin(player);
            player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-created")
                    .replace("%crate%", crate.getDisplayName()).replace("%id%", crate.getId())), false);
            plugin.getGuiManager().clearPlayer(player);
            player.method_7346();
        }
        return true;
    }

    /**
     * The click sound plays for any slot, including slots with no action. Slot 11 opens the crate
     * list and slot 15 opens the key list, both at page 0. Slot 22 clears the player's GUI state
     * and closes the screen.
     */
    private void handleEditorMain(int slot, class_3222 player) {
        SoundUtil.playClick(player);
        if (slot == 11) {
            plugin.getGuiManager().openCrateList(player, 0);
        } else if (slot == 15) {
            plugin.getGuiManager().openKeyList(player, 0);
        } else if (slot == 22) {
            plugin.getGuiManager().clearPlayer(player);
            player.method_7346();
        }
    }

    /**
     * Paged list of all crates. Slot 49 returns to the main editor, 45 and 53 move back and
     * forward a page, and each grid cell acts on the crate at its index.
     */
    private void handleCrateList(int slot, int button, class_1713 actionType, class_3222 player) {
        int page = plugin.getGuiManager().getCurrentPage(player);

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openEditorMain(player); return; }
        if (slot == 45) { if (page > 0) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateList(player, page - 1); } return; }
        if (slot == 53) {
            // The crate list is rebuilt from getCrates().values() on every click. An index
            // therefore matches the drawn menu only while both walk the map in the same order.
            List<Crate> allCrates = new ArrayList<>(plugin.getCrateManager().getCrates().values());
            int pageSize = 28;
            // Example: 30 crates give ceil(30 / 28) = 2 pages, so Next works from page 0 but does
            // nothing on page 1. With no crates, maxPages is 0 and Next never acts.
            int maxPages = (int) Math.ceil((double) allCrates.size() / pageSize);
            if (page + 1 < maxPages) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateList(player, page + 1); }
            return;
        }

        // Border slots and slots outside the grid give -1 and are ignored.
        int index = getIndexFromSlot(slot, page);
        if (index < 0) return;

        List<Crate> allCrates = new ArrayList<>(plugin.getCrateManager().getCrates().values());
        if (index >= allCrates.size()) return;

        Crate crate = allCrates.get(index);

        // This check comes first because a shift-click also reports button 0 and would otherwise
        // reach the give branch. A shift-click with button 1 fails this test and opens settings
        // below.
        if (button == 0 && actionType == class_1713.field_7794) {
            // Shift click - ask before deleting
            SoundUtil.playClick(player);
            plugin.getGuiManager().openConfirmDelete(player, crate.getId());
            return;
        }
        // Any click that is not a button-0 shift-click lands here. Button 1 opens the crate's
        // settings, and every other click gives one crate item and sends the crate-received
        // message.
        if (button == 1) {
            // Right click - settings
            SoundUtil.playClick(player);
            plugin.getGuiManager().openCrateSettings(player, crate.getId());
        } else {
            // Left click - give crate item
            class_1799 crateItem = plugin.getCrateManager().createCrateItem(crate);
            player.method_31548().method_7394(crateItem);
            SoundUtil.playClick(player);
            player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-received")
                    .replace("%crate%", crate.getDisplayName())), false);
        }
    }

    /**
     * Slot 11 confirms and removes the crate the way /teltario remove does; 15 cancels. Both go
     * back to the crate list.
     */
    private void handleConfirmDelete(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        // A click on any other slot, or a click with no selected crate, does nothing and leaves
        // the confirmation menu open.
        if (crateId == null || (slot != 11 && slot != 15)) return;
        SoundUtil.playClick(player);
        if (slot == 11) {
            Crate crate = plugin.getCrateManager().getCrate(crateId);
            if (crate != null) {
                // Hologram locations are read from the crate before deleteCrate runs. If the crate
                // can no longer be found, only the delete call and the message happen.
                for (CrateLocation loc : crate.getLocations()) {
                    plugin.getHologramManager().removeHologram(loc);
                }
            }
            plugin.getCrateManager().deleteCrate(crateId);
            player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("crate-removed")), false);
        }
        // Confirm and cancel both return to page 0 of the crate list.
        plugin.getGuiManager().openCrateList(player, 0);
    }

    /**
     * Uses the same paging and grid as the crate list, with one key cell per crate in the same
     * order. A shift-click or right-click opens the amount menu; any other click gives a single
     * key.
     */
    private void handleKeyList(int slot, int button, class_1713 actionType, class_3222 player) {
        int page = plugin.getGuiManager().getCurrentPage(player);

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openEditorMain(player); return; }
        if (slot == 45) { if (page > 0) { SoundUtil.playClick(player); plugin.getGuiManager().openKeyList(player, page - 1); } return; }
        if (slot == 53) {
            List<Crate> allCrates = new ArrayList<>(plugin.getCrateManager().getCrates().values());
            int pageSize = 28;
            // Page count comes from the crate count, since each crate has exactly one cell in this
            // list.
            int maxPages = (int) Math.ceil((double) allCrates.size() / pageSize);
            if (page + 1 < maxPages) { SoundUtil.playClick(player); plugin.getGuiManager().openKeyList(player, page + 1); }
            return;
        }

        int index = getIndexFromSlot(slot, page);
        if (index < 0) return;

        List<Crate> allCrates = new ArrayList<>(plugin.getCrateManager().getCrates().values());
        if (index >= allCrates.size()) return;

        Crate crate = allCrates.get(index);

        // Evaluates as (actionType is the shift-click action) or (button is 1), because && binds
        // tighter than ||.
        if (actionType != null && class_1713.field_7794 == actionType || button == 1) {
            // Shift click or right-click - open amount gui
            SoundUtil.playClick(player);
            plugin.getGuiManager().openKeyAmountGui(player, crate.getId());
        } else {
            class_1799 key = plugin.getCrateManager().createKeyItem(crate);
            player.method_31548().method_7394(key);
            SoundUtil.playClick(player);
            player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("key-received")
                    .replace("%crate%", crate.getDisplayName())), false);
        }
    }

    /**
     * Slot 49 returns to the key list before any crate lookup, so it works even when no crate is
     * selected.
     */
    private void handleKeyAmount(int slot, class_3222 player) {
        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openKeyList(player, 0); return; }
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        // Parallel arrays: slot 20 gives 1 key, 21 gives 5, 22 gives 16, 23 gives 32 and 24 gives
        // 64. Each key is created and inserted by its own call, so 64 means 64 createKeyItem
        // calls, and the screen closes afterwards. Other slots do nothing.
        int[] amountSlots = {20, 21, 22, 23, 24};
        int[] amounts = {1, 5, 16, 32, 64};
        for (int i = 0; i < amountSlots.length; i++) {
            if (slot == amountSlots[i]) {
                for (int j = 0; j < amounts[i]; j++) {
                    class_1799 key = plugin.getCrateManager().createKeyItem(crate);
                    player.method_31548().method_7394(key);
                }
                SoundUtil.playClick(player);
                player.method_7346();
                return;
            }
        }
    }

    /**
     * Once a crate is selected, the click sound plays for any slot, even one with no action. Each
     * listed slot opens a sub-menu for the same crate id, and slot 49 returns to page 0 of the
     * crate list.
     */
    private void handleCrateSettings(int slot, int button, class_1713 actionType, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;

        SoundUtil.playClick(player);

        if (slot == 13) {
            if (button == 0) {
                // Change permission (left-click = set, right-click = reset)
                player.method_7346(); // Close GUI
                // The GUI manager records that this player's next chat entry is a permission for
                // crateId, and the type-permission-chat message asks for it.
                plugin.getGuiManager().setCratePermissionEdit(player, crateId);
                player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("type-permission-chat")), false);
            } else if (button == 1) {
                // Reset permission
                Crate crate = plugin.getCrateManager().getCrate(crateId);
                if (crate != null) {
                    // The reset stores an empty permission string, saves, and reopens settings so
                    // the change shows. A crate id that no longer resolves does nothing.
                    crate.setRequiredPermission("");
                    plugin.getCrateManager().saveCrate(crate);
                    plugin.getGuiManager().openCrateSettings(player, crateId);
                    player.method_7353(class_2561.method_43470(plugin.getCrateManager().getMessage("permission-reset")), false);
                }
            }
        } else if (slot == 20) {
            plugin.getGuiManager().openChanceEditor(player, crateId, 0);
        } else if (slot == 21) {
            plugin.getGuiManager().openIconSelect(player, crateId);
        } else if (slot == 22) {
            plugin.getGuiManager().openAnimationSelect(player, crateId);
        } else if (slot == 23) {
            plugin.getGuiManager().openEffectSelect(player, crateId);
        } else if (slot == 24) {
            plugin.getGuiManager().openDisplayEffectSelect(player, crateId);
        } else if (slot == 30) {
            plugin.getGuiManager().openKeyCustomizer(player, crateId);
        } else if (slot == 31) {
            plugin.getGuiManager().openColorSelect(player, crateId);
        } else if (slot == 32) {
            plugin.getGuiManager().openSpecialSettings(player, crateId);
        } else if (slot == 49) {
            plugin.getGuiManager().openCrateList(player, 0);
        }
    }

    /**
     * Edits the reward list and each reward's chance. Grid cells act on rewards, slots 45, 49, 50
     * and 53 are controls, and slots from 54 up add rewards from the clicked stack.
     */
    private void handleChanceEditor(class_1707 handler, int slot, int button, class_1713 actionType, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        int page = plugin.getGuiManager().getCurrentPage(player);

        // Slots from 54 up lie beyond the 54-slot menu. The stack is read through the handler's
        // slot at that index.
        if (slot >= 54) {
            // Clicking in player inventory -> add item to reward list
            class_1799 clickedItem = handler.method_7611(slot).method_7677();
            if (clickedItem == null || clickedItem.method_7960()) return;

            // Each click adds a new reward with a starting chance of 10.0, saves, and reloads the
            // same page, so a grid that grows past 28 adds a page.
            crate.addItem(new CrateItem(clickedItem.method_7972(), 10.0));
            plugin.getCrateManager().saveCrate(crate);
            SoundUtil.playClick(player);
            plugin.getGuiManager().openChanceEditor(player, crateId, page); // Reload
            return;
        }

        if (slot == 49) { // Back
            SoundUtil.playClick(player);
            plugin.getGuiManager().openCrateSettings(player, crateId);
            return;
        }
        if (slot == 45) { // Prev
            if (page > 0) { SoundUtil.playClick(player); plugin.getGuiManager().openChanceEditor(player, crateId, page - 1); }
            return;
        }
        if (slot == 53) { // Next
            int pageSize = 28;
            // Counted from the reward list. Example: 56 rewards give exactly 2 pages, and 57 give
            // 3.
            int maxPages = (int) Math.ceil((double) crate.getItems().size() / pageSize);
            if (page + 1 < maxPages) { SoundUtil.playClick(player); plugin.getGuiManager().openChanceEditor(player, crateId, page + 1); }
            return;
        }
        if (slot == 50) { // Balance all
            SoundUtil.playClick(player);
            // Each reward except the last gets 100 / n rounded to one decimal, and the last gets
            // what is left, so the total stays 100. Example with 3 rewards: 33.3, 33.3, then 100 −
            // 66.6 = 33.4. With no rewards the loop never runs.
            double equalChance = 100.0 / crate.getItems().size();
            double remaining = 100.0;
            for (int i = 0; i < crate.getItems().size(); i++) {
                if (i == crate.getItems().size() - 1) {
                    crate.getItems().get(i).setChance(Math.round(remaining * 10.0) / 10.0);
                } else {
                    double rounded = Math.round(equalChance * 10.0) / 10.0;
                    crate.getItems().get(i).setChance(rounded);
                    remaining -= rounded;
                }
            }
            plugin.getCrateManager().saveCrate(crate);
            plugin.getGuiManager().openChanceEditor(player, crateId, page);
            return;
        }

        // The list index is checked against the reward count, so empty cells past the last reward
        // are ignored.
        int index = getIndexFromSlot(slot, page);
        if (index < 0 || index >= crate.getItems().size()) return;

        CrateItem crateItem = crate.getItems().get(index);
        double change = 0.0;

        // A middle click (the clone action) on a reward removes it outright, as its lore says. No
        // chance change is applied, and the page is reopened so the grid indices line up with the
        // shorter list.
        if (actionType == class_1713.field_7796) { // Middle click -> delete
            crate.getItems().remove(index);
            plugin.getCrateManager().saveCrate(crate);
            SoundUtil.playClick(player);
            plugin.getGuiManager().openChanceEditor(player, crateId, page);
            return;
        } else if (button == 0 && actionType == class_1713.field_7790) change = 1.0; // Left click
        else if (button == 1 && actionType == class_1713.field_7790) change = -1.0; // Right click
        else if (button == 0 && actionType == class_1713.field_7794) change = 10.0; // Shift+Left
        else if (button == 1 && actionType == class_1713.field_7794) change = -10.0; // Shift+Right

        // Any other button and action pair leaves change at 0.0, so nothing is saved and the page
        // is not reloaded.
        if (change != 0.0) {
            // The sum is rounded to one decimal, then clamped to 0–100. Example: 99.5 with
            // Shift+Left becomes 109.5 and is clamped to 100.0. Example: 0.4 with Right becomes
            // −0.6 and is clamped to 0.0. Other rewards are not adjusted, so after this edit the
            // chances may not sum to 100.
            double newChance = Math.max(0.0, Math.min(100.0, Math.round((crateItem.getChance() + change) * 10.0) / 10.0));
            crateItem.setChance(newChance);
            plugin.getCrateManager().saveCrate(crate);
            SoundUtil.playClick(player);
            plugin.getGuiManager().openChanceEditor(player, crateId, page);
        }
    }

    /**
     * Slot 49 returns to settings before the crate lookup.
     */
    private void handleAnimationSelect(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateSettings(player, crateId); return; }

        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        // Enum constants map in declaration order onto up to ten slots: the first to 20, the sixth
        // to 29, and so on. Constants past the tenth have no slot, and slots past the last
        // constant do nothing.
        AnimationType[] types = AnimationType.values();
        int[] slots = {20, 21, 22, 23, 24, 29, 30, 31, 32, 33};
        for (int i = 0; i < types.length && i < slots.length; i++) {
            if (slot == slots[i]) {
                crate.setAnimationType(types[i]);
                plugin.getCrateManager().saveCrate(crate);
                SoundUtil.playClick(player);
                plugin.getGuiManager().openAnimationSelect(player, crateId);
                return;
            }
        }
    }

    /**
     * Slot 49 returns to settings before the crate lookup. The other handled slots set the crate's
     * icon and update its placed blocks.
     */
    private void handleIconSelect(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateSettings(player, crateId); return; }

        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        class_1792[] icons = {
                class_1802.field_8106, class_1802.field_8466, class_1802.field_8247, class_1802.field_16307,
                class_1802.field_8545, class_1802.field_8722, class_1802.field_8380, class_1802.field_8050,
                class_1802.field_8829, class_1802.field_8271, class_1802.field_8548, class_1802.field_8520,
                class_1802.field_8627, class_1802.field_8451, class_1802.field_8213, class_1802.field_8816,
                class_1802.field_8350, class_1802.field_8584, class_1802.field_8461, class_1802.field_8676,
                class_1802.field_8268
        };
        // The 21 icons map in order onto the inner 7×3 area of slots 10–16, 19–25 and 28–34. Both
        // arrays have 21 entries, so each slot here has an icon.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};

        for (int i = 0; i < icons.length && i < slots.length; i++) {
            if (slot == slots[i]) {
                class_1792 newMaterial = icons[i];
                crate.setIcon(newMaterial);

                // Yerlestirilmis loklari da guncelle (update placed blocks)
                class_2248 block = class_2248.method_9503(newMaterial);
                // If the block looked up for the new item is class_2246.field_10124, placed blocks
                // are left alone and only the icon setting is saved.
                if (block != class_2246.field_10124) {
                    for (CrateLocation loc : crate.getLocations()) {
                        class_3218 world = null;
                        // Each location stores a world name. A server world matches when either
                        // method_12832 of its key id or the id's full toString equals that name,
                        // so both forms are accepted. A location whose world is not found is
                        // skipped.
                        for (class_3218 sw : player.method_5682().method_3738()) {
                            if (sw.method_27983().method_29177().method_12832().equals(loc.getWorldName()) ||
                                sw.method_27983().method_29177().toString().equals(loc.getWorldName())) {
                                world = sw;
                                break;
                            }
                        }
                        if (world != null) {
                            class_2338 blockPos = new class_2338(loc.getX(), loc.getY(), loc.getZ());
                            // Only positions that pass method_22340 are changed. After the new
                            // block state is set, tagBlock links the position to this crate again.
                            if (world.method_22340(blockPos)) {
                                world.method_8501(blockPos, block.method_9564());
                                plugin.getCrateManager().tagBlock(world, blockPos, crate);
                            }
                        }
                    }
                }

                // The crate is saved even when no placed block could be updated, so the icon
                // change always persists.
                plugin.getCrateManager().saveCrate(crate);
                SoundUtil.playClick(player);
                plugin.getGuiManager().openIconSelect(player, crateId);
                return;
            }
        }
    }

    /**
     * Up to five effect types map in declaration order onto slots 20–24, and slot 49 returns to
     * settings. Choosing one saves it and reopens this menu.
     */
    private void handleEffectSelect(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateSettings(player, crateId); return; }

        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        CrateEffectType[] types = CrateEffectType.values();
        int[] slots = {20, 21, 22, 23, 24};
        for (int i = 0; i < types.length && i < slots.length; i++) {
            if (slot == slots[i]) {
                crate.setEffectType(types[i]);
                plugin.getCrateManager().saveCrate(crate);
                SoundUtil.playClick(player);
                plugin.getGuiManager().openEffectSelect(player, crateId);
                return;
            }
        }
    }

    private void handleDisplayEffectSelect(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateSettings(player, crateId); return; }

        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        // Display effects map in declaration order onto slots 20–24, then 30 and 32, so at most
        // seven constants can be chosen.
        CrateDisplayEffect[] types = CrateDisplayEffect.values();
        int[] slots = {20, 21, 22, 23, 24, 30, 32};
        for (int i = 0; i < types.length && i < slots.length; i++) {
            if (slot == slots[i]) {
                crate.setDisplayEffect(types[i]);
                plugin.getCrateManager().saveCrate(crate);
                SoundUtil.playClick(player);
                plugin.getGuiManager().openDisplayEffectSelect(player, crateId);
                return;
            }
        }
    }

    /**
     * Sets the hologram color prefix and rebuilds the holograms at every placed location that can
     * be reached. Slot 49 returns to settings before the crate lookup.
     */
    private void handleColorSelect(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;

        if (slot == 49) { SoundUtil.playClick(player); plugin.getGuiManager().openCrateSettings(player, crateId); return; }

        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        String[] codes = {
                "&0&l", "&1&l", "&2&l", "&3&l",
                "&4&l", "&5&l", "&6&l", "&7&l",
                "&8&l", "&9&l", "&a&l", "&b&l",
                "&c&l", "&d&l", "&e&l", "&f&l"
        };
        // Each of the sixteen codes adds &l after its color and maps in order onto slots 10–16,
        // 19–25, 30 and 32.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 30, 32};

        // The fixed bound 16 equals both array lengths, so a change to either array needs the
        // bound changed too.
        for (int i = 0; i < 16; i++) {
            if (slot == slots[i]) {
                crate.setHologramColor(codes[i]);
                plugin.getCrateManager().saveCrate(crate);

                // Respawn holograms with new color
                for (CrateLocation loc : crate.getLocations()) {
                    // The crate is saved before the rebuild. Each location whose world matches by
                    // either name form and whose position passes method_22340 gets
                    // createCrateHologram with the updated crate.
                    class_3218 world = null;
                    for (class_3218 sw : player.method_5682().method_3738()) {
                        if (sw.method_27983().method_29177().method_12832().equals(loc.getWorldName()) ||
                            sw.method_27983().method_29177().toString().equals(loc.getWorldName())) {
                            world = sw;
                            break;
                        }
                    }
                    if (world != null) {
                        class_2338 blockPos = new class_2338(loc.getX(), loc.getY(), loc.getZ());
                        if (world.method_22340(blockPos)) {
                            plugin.getHologramManager().createCrateHologram(loc, crate);
                        }
                    }
                }

                SoundUtil.playClick(player);
                plugin.getGuiManager().openColorSelect(player, crateId);
                return;
            }
        }
    }

    /**
     * Slot 22 goes back to settings. A click on a handler slot beyond the menu's own inventory
     * size makes the clicked stack the crate's custom key. Other menu slots do nothing.
     */
    private void handleKeyCustomizer(class_1707 handler, int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        if (slot == 22) { // Back
            SoundUtil.playClick(player);
            plugin.getGuiManager().openCrateSettings(player, crateId);
            return;
        }

        // Hand item selection
        if (slot >= handler.method_7629().method_5439()) {
            // An empty or null stack is ignored, so clicking an empty slot does not clear an
            // existing custom key.
            class_1799 clickedItem = handler.method_7611(slot).method_7677();
            if (clickedItem == null || clickedItem.method_7960()) return;

            class_1799 customKey = clickedItem.method_7972();
            customKey.method_7939(1); // Always count 1 for custom keys
            // The stored key always has a count of 1, whatever the size of the clicked stack.
            // After saving, the win sound plays and the menu reopens to show the new key.
            crate.setCustomKey(customKey);
            plugin.getCrateManager().saveCrate(crate);
            SoundUtil.playWin(player);
            plugin.getGuiManager().openKeyCustomizer(player, crateId);
        }
    }

    /**
     * Slot 22 goes back. Slots 11 and 13 each flip one flag, save, and reopen the menu. Slot 15
     * handles the limited-time setting. The if blocks are not chained, but their slots are all
     * different, so at most one runs.
     */
    private void handleSpecialSettings(int slot, int button, class_1713 actionType, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;
        
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        if (slot == 22) { // Back
            SoundUtil.playClick(player);
            plugin.getGuiManager().openCrateSettings(player, crateId);
            return;
        }

        if (slot == 11) { // Toggle One-Time
            crate.setOneTimeCrate(!crate.isOneTimeCrate());
            plugin.getCrateManager().saveCrate(crate);
            SoundUtil.playClick(player);
            plugin.getGuiManager().openSpecialSettings(player, crateId);
        }
        
        if (slot == 13) { // Toggle Selective
            crate.setSelectiveCrate(!crate.isSelectiveCrate());
            plugin.getCrateManager().saveCrate(crate);
            SoundUtil.playClick(player);
            plugin.getGuiManager().openSpecialSettings(player, crateId);
        }

        if (slot == 15) { // Toggle Limited Time
            // On a crate that is already limited, a left click turns the limit off, sets the
            // expiration to 0, and rebuilds the holograms. On a crate that is not limited, it
            // leaves the flag unchanged and asks for a duration in chat instead.
            if (button == 0) { // Left click / Toggle or set time
                if (crate.isLimitedTime()) {
                    crate.setLimitedTime(false);
                    crate.setExpirationTime(0L);
                    plugin.getCrateManager().saveCrate(crate);
                    plugin.getHologramManager().recreateCrateHolograms(crate);
                    SoundUtil.playClick(player);
                    plugin.getGuiManager().openSpecialSettings(player, crateId);
                    // The language setting defaults to "tr". Any other value, compared without
                    // case, selects the English text.
                    String msg = plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr") ? "&aKasa süreli özelliği kapatıldı." : "&aCrate limited time feature disabled.";
                    player.method_7353(ColorUtil.colorize(msg), false);
                } else {
                    player.method_7346();
                    plugin.getGuiManager().setCrateLimitedTimeEdit(player, crateId);
                    String msg = plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr") ? "&eLütfen kasanın aktif kalacağı süreyi chate yazın (örn: &63 &eveya &63h &esaat için, &620m &edakika için. İptal için 'iptal')." : "&ePlease type the active duration in chat (e.g. &63 &eor &63h &efor hours, &620m &efor minutes. Type 'cancel' to abort).";
                    player.method_7353(ColorUtil.colorize(msg), false);
                }
            } else if (button == 1) { // Right click / Edit time
                // A right click acts only while the limit is on. It asks for a new duration in the
                // same chat mode. On a crate without a limit, a right click does nothing, not even
                // the sound.
                if (crate.isLimitedTime()) {
                    player.method_7346();
                    plugin.getGuiManager().setCrateLimitedTimeEdit(player, crateId);
                    String msg = plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr") ? "&eLütfen kasanın yeni aktif kalacağı süreyi chate yazın (örn: &63 &eveya &63h &esaat için, &620m &edakika için. İptal için 'iptal')." : "&ePlease type the new active duration in chat (e.g. &63 &eor &63h &efor hours, &620m &efor minutes. Type 'cancel' to abort).";
                    player.method_7353(ColorUtil.colorize(msg), false);
                }
            }
        }
    }

    /**
     * Slot 49 closes the screen outright. Paging looks the crate up by the selected id, and if
     * that fails nothing happens. Grid clicks have no effect here.
     */
    private void handlePreview(int slot, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        int page = plugin.getGuiManager().getCurrentPage(player);

        if (slot == 49) { // Back
            SoundUtil.playClick(player);
            player.method_7346();
            return;
        }

        // The page bound is checked before the crate lookup, so on page 0 Prev does nothing at
        // all.
        if (slot == 45) { // Prev
            if (page > 0) {
                SoundUtil.playClick(player);
                Crate crate = plugin.getCrateManager().getCrate(crateId);
                if (crate != null) plugin.getGuiManager().openPreview(player, crate, page - 1);
            }
            return;
        }

        if (slot == 53) { // Next
            Crate crate = plugin.getCrateManager().getCrate(crateId);
            if (crate != null) {
                int pageSize = 28;
                int maxPages = (int) Math.ceil((double) crate.getItems().size() / pageSize);
                if (page + 1 < maxPages) {
                    SoundUtil.playClick(player);
                    plugin.getGuiManager().openPreview(player, crate, page + 1);
                }
            }
            return;
        }
    }

    /**
     * Maps the inner 7×4 area of a 54-slot menu (rows 1–4, columns 1–7) to an index, offset by 28
     * per page. Columns 0 and 8 and slots outside 10–43 give −1. Example: slot 20 is row 2, column
     * 2, so (2−1)·7 + (2−1) = 8, which is 36 on page 1. Slot 43 gives 3·7 + 6 = 27, the last cell.
     */
    private int getIndexFromSlot(int slot, int page) {
        if (slot < 10 || slot > 43) return -1;
        if (slot % 9 == 0 || slot % 9 == 8) return -1;
        int row = slot / 9;
        int col = slot % 9;
        int relativeIndex = (row - 1) * 7 + (col - 1);
        return page * 28 + relativeIndex;
    }

    /**
     * The player picks one reward from the paged grid. A matching key in the main hand, or
     * otherwise the off hand, is required, and the chosen reward is then given without any chance
     * roll.
     */
    private void handleSelectiveCrate(class_1707 handler, int slot, int button, class_1713 actionType, class_3222 player) {
        String crateId = plugin.getGuiManager().getSelectedCrate(player);
        if (crateId == null) return;
        
        Crate crate = plugin.getCrateManager().getCrate(crateId);
        if (crate == null) return;

        int page = plugin.getGuiManager().getCurrentPage(player);

        // Slot 49 closes without using a key. Prev and Next only change the page.
        if (slot == 49) { // Close
            SoundUtil.playClick(player);
            player.method_7346();
            return;
        }

        if (slot == 45) { // Prev
            if (page > 0) {
                SoundUtil.playClick(player);
                plugin.getGuiManager().openSelectiveCrate(player, crateId, page - 1);
            }
            return;
        }

        if (slot == 53) { // Next
            int pageSize = 28;
            int maxPages = (int) Math.ceil((double) crate.getItems().size() / pageSize);
            if (page + 1 < maxPages) {
                SoundUtil.playClick(player);
                plugin.getGuiManager().openSelectiveCrate(player, crateId, page + 1);
            }
            return;
        }

        // Only a cell holding a reward goes on to the key check, so clicks on empty cells never
        // touch a key.
        int index = getIndexFromSlot(slot, page);
        if (index < 0 || index >= crate.getItems().size()) return;

        // Key validation
        class_1799 mainHand = player.method_31548().method_7391();
        // The key's crate id is compared to this crate's id without case. The main hand is checked
        // first, so when both hands match, method_7934(1) is applied to the main-hand stack only.
        String keyId = plugin.getCrateManager().getCrateIdFromKey(mainHand);
        boolean hasKey = false;

        if (keyId != null && keyId.equalsIgnoreCase(crate.getId())) {
            hasKey = true;
            mainHand.method_7934(1);
        } else {
            class_1799 offHand = player.method_31548().field_7544.get(0);
            keyId = plugin.getCrateManager().getCrateIdFromKey(offHand);
            if (keyId != null && keyId.equalsIgnoreCase(crate.getId())) {
                hasKey = true;
                offHand.method_7934(1);
            }
        }

        // With no matching key, the player gets the no-key message and the deny sound, and the
        // screen closes.
        if (!hasKey) {
            player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("no-key")), false);
            SoundUtil.playDeny(player);
            player.method_7346();
            return;
        }

        // Give selected item
        CrateItem selectedItem = crate.getItems().get(index);
        // The reward's display name is read from the new stack for the rewards-won message. The
        // stack is then inserted into the player's inventory.
        class_1799 reward = selectedItem.getItemStack().method_7972();
        String rewardName = reward.method_7964().getString();
        player.method_31548().method_7394(reward);
        SoundUtil.playWin(player);
        // Every pick is logged under the crate's display name.
        plugin.getCrateManager().logCrateOpen(crate.getDisplayName());

        // One-time crates record the player's id from method_5845 and are saved. Other crates are
        // not saved here.
        if (crate.isOneTimeCrate()) {
            crate.addOpenedPlayer(player.method_5845());
            plugin.getCrateManager().saveCrate(crate);
        }

        String msg = plugin.getCrateManager().getMessage("rewards-won").replace("%reward%", rewardName);
        player.method_7353(ColorUtil.colorize(msg), false);
        player.method_7346();
    }

    /**
     * Slots 11 and 15 each close the screen and ask for the reward name or command in chat. Slot
     * 26 builds the reward item from both stored values. Other slots do nothing.
     */
    private void handleRewardGen(int slot, class_3222 player) {
        if (slot == 11) {
            plugin.getGuiManager().setRewardGenNameEdit(player);
            player.method_7346();
            player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-gen-name-chat")), false);
        } else if (slot == 15) {
            plugin.getGuiManager().setRewardGenCommandEdit(player);
            player.method_7346();
            player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-gen-cmd-chat")), false);
        } else if (slot == 26) {
            String name = plugin.getGuiManager().getRewardGenName(player);
            String cmd = plugin.getGuiManager().getRewardGenCommand(player);

            // If either value is missing, the error message and deny sound play and the menu stays
            // open.
            if (name == null || cmd == null) {
                player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-gen-error")), false);
                SoundUtil.playDeny(player);
                return;
            }

            // The reward is a class_1802.field_8407 stack carrying the command, its signature, a
            // name and one lore line.
            class_1799 rewardItem = new class_1799(class_1802.field_8407);
            // The command is stored in the item's NBT under "reward_cmd", with this server's
            // signature of it under "reward_sig". Whatever uses this reward item reads the command
            // from that key and runs it only if the signature matches.
            rewardItem.method_7948().method_10582("reward_cmd", cmd);
            rewardItem.method_7948().method_10582("reward_sig", RewardItemListener.sign(plugin, cmd));
            
            String displayName = name;
            // A name with no & or § code gets &e&l in front. Example: "Bonus" becomes "&e&lBonus",
            // while "&aBonus" is used as written.
            if (!displayName.contains("&") && !displayName.contains("§")) {
                displayName = "&e&l" + displayName;
            }
            rewardItem.method_7977(ColorUtil.colorize(displayName));

            // The lore line is converted by class_2561.class_2562.method_10867, wrapped as an NBT
            // string, and stored as the only entry of the display compound's Lore list.
            class_2487 display = rewardItem.method_7911("display");
            class_2499 loreList = new class_2499();
            boolean isTr = plugin.getConfig().getString("language", "tr").equalsIgnoreCase("tr");
            String loreLine = isTr ? "&7Kullanmak için sağ tıklayın." : "&7Right-click to use.";
            loreList.add(class_2519.method_23256(class_2561.class_2562.method_10867(ColorUtil.colorize(loreLine))));
            display.method_10566("Lore", loreList);

            player.method_31548().method_7394(rewardItem);
            SoundUtil.playWin(player);
            player.method_7353(ColorUtil.colorize(plugin.getCrateManager().getMessage("reward-gen-success")), false);
            
            // clearPlayer runs only on this success path, not after the error above.
            plugin.getGuiManager().clearPlayer(player);
            player.method_7346();
        }
    }
}
