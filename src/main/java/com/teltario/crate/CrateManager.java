/*
 * Keeps every crate definition in memory, keyed by lower-cased id, and stores each one as a
 * pretty-printed JSON file in the config's teltario/crates folder. It also keeps a second index
 * from placed crate positions to crates, and it must keep that index in step with each crate's own
 * location list. Opening statistics (last crate, running total, timestamps from the past day) are
 * saved to teltario/stats.json every time an open is logged. Other helpers build items tagged with
 * the crate id or key id and resolve those tags back to ids. Message text comes from a built-in
 * English/Turkish table, chosen by the "language" setting. The constructor loads only the
 * statistics, so loadAll must run before any crate lookup finds file-based crates.
 */
package com.teltario.crate;

import com.teltario.TeltaRio;
import com.teltario.gui.animation.AnimationType;
import com.teltario.gui.animation.CrateDisplayEffect;
import com.teltario.gui.animation.CrateEffectType;
import com.teltario.util.ColorUtil;
import com.teltario.util.ItemBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public class CrateManager {

    private final TeltaRio plugin;
    /**
     * Keys are always the lower-cased id, while each Crate keeps its id as given. Being a
     * LinkedHashMap, getCrates iterates crates in the order they were put in.
     */
    private final Map<String, Crate> crates;
    /**
     * Created in the constructor when it is missing. Creating it also creates its parent teltario
     * folder, and saveStats writes into that parent without checking it exists.
     */
    private final File cratesFolder;
    /**
     * Reverse index from a placed position to its crate. registerLocation, unregisterLocation,
     * deleteCrate and loadCrate each change it together with the crate's own location list.
     * Lookups match only as CrateLocation's equals and hashCode allow.
     */
    private final Map<CrateLocation, Crate> activeCrateLocations;
    /**
     * One pretty-printing Gson instance serves both the crate files and the statistics file.
     */
    private final Gson gson;

    /**
     * Epoch-millisecond times of recent opens. Entries older than 24 hours are pruned only by
     * logCrateOpen and getOpenedLast24h, so right after loading the list can still hold stale
     * entries.
     */
    private final java.util.List<Long> openTimestamps = new java.util.ArrayList<>();
    /**
     * Stays "None" until an open is logged or a saved value is loaded. totalOpened is never pruned
     * and counts every logged open.
     */
    private String lastOpenedCrate = "None";
    private int totalOpened = 0;

    /**
     * CRATE_ID_TAG marks both crate items and tagged crate blocks, and CRATE_KEY_TAG marks key
     * items. Every writer in this class stores the lower-cased crate id under them.
     */
    public static final String CRATE_ID_TAG = "crate_id";
    public static final String CRATE_KEY_TAG = "crate_key";

    /**
     * Crate files are not read here; loadAll does that. Only the saved statistics are restored, so
     * the timestamp list is empty before loadStats appends to it.
     */
    public CrateManager(TeltaRio plugin) {
        this.plugin = plugin;
        this.crates = new LinkedHashMap<>();
        this.activeCrateLocations = new HashMap<>();
        this.cratesFolder = FabricLoader.getInstance().getConfigDir().resolve("teltario").resolve("crates").toFile();
        if (!cratesFolder.exists()) cratesFolder.mkdirs();
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        loadStats();
    }

    /**
     * Records the open, then writes the whole statistics file, so every open costs one file write.
     */
    public void logCrateOpen(String crateName) {
        this.lastOpenedCrate = crateName;
        this.totalOpened++;
        openTimestamps.add(System.currentTimeMillis());
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day. An open logged at time T is dropped by
        // the first prune after T + 24 h.
        long cutoff = System.currentTimeMillis() - 86_400_000L;
        openTimestamps.removeIf(t -> t < cutoff);
        saveStats();
    }

    /**
     * Prunes before counting, so the result counts only opens from the past 24 hours. Example:
     * with stamps at now−2 h and now−30 h, it removes the second one and returns 1.
     */
    public int getOpenedLast24h() {
        long cutoff = System.currentTimeMillis() - 86_400_000L;
        openTimestamps.removeIf(t -> t < cutoff);
        return openTimestamps.size();
    }

    public String getLastOpenedCrate() { return lastOpenedCrate; }
    public int getTotalOpened() { return totalOpened; }

    /**
     * Overwrites stats.json with all three fields. An IOException is logged and not thrown, so a
     * failed save leaves the in-memory counters unchanged and the caller carries on.
     */
    private void saveStats() {
        File statsFile = FabricLoader.getInstance().getConfigDir().resolve("teltario").resolve("stats.json").toFile();
        JsonObject obj = new JsonObject();
        obj.addProperty("last-opened-crate", lastOpenedCrate);
        obj.addProperty("total-opened", totalOpened);
        JsonArray ts = new JsonArray();
        for (long t : openTimestamps) ts.add(t);
        obj.add("open-timestamps", ts);
        // The file sits in the teltario folder, which exists because the constructor created the
        // crates folder beneath it.
        try (java.io.FileWriter fw = new java.io.FileWriter(statsFile)) {
            gson.toJson(obj, fw);
        } catch (IOException e) {
            TeltaRio.LOGGER.warn("Failed to save stats", e);
        }
    }

    /**
     * A missing file leaves the defaults. Any failure, such as malformed JSON or a field of the
     * wrong type, is logged, and the fields read before the failure keep their loaded values.
     */
    private void loadStats() {
        File statsFile = FabricLoader.getInstance().getConfigDir().resolve("teltario").resolve("stats.json").toFile();
        // Only the constructor calls this, so the defaults set in the field initialisers are what
        // a first run keeps.
        if (!statsFile.exists()) return;
        try (java.io.FileReader fr = new java.io.FileReader(statsFile)) {
            JsonObject obj = gson.fromJson(fr, JsonObject.class);
            if (obj == null) return;
            if (obj.has("last-opened-crate")) lastOpenedCrate = obj.get("last-opened-crate").getAsString();
            if (obj.has("total-opened")) totalOpened = obj.get("total-opened").getAsInt();
            // Stamps are appended as stored. Old ones stay until the next prune in logCrateOpen or
            // getOpenedLast24h.
            if (obj.has("open-timestamps")) {
                for (JsonElement el : obj.getAsJsonArray("open-timestamps")) {
                    openTimestamps.add(el.getAsLong());
                }
            }
        } catch (Exception e) {
            TeltaRio.LOGGER.warn("Failed to load stats", e);
        }
    }

    /**
     * Rebuilds both maps from the .json files in the crates folder. Calling it again drops any
     * crate or location that was not saved. When listFiles returns null, it returns with both maps
     * left empty.
     */
    public void loadAll() {
        crates.clear();
        activeCrateLocations.clear();

        // Only names ending in .json are read, so other files in the folder are ignored.
        File[] files = cratesFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return;

        for (File file : files) {
            try {
                // Example: "Vault.json" gives id "Vault", map key "vault", and saveCrate later
                // writes back to "Vault.json". The replace removes every ".json" occurrence in the
                // name, not only the suffix.
                String id = file.getName().replace(".json", "");
                Crate crate = loadCrate(file, id);
                if (crate != null) {
                    crates.put(id.toLowerCase(), crate);
                }
            } catch (Exception e) {
                // loadCrate indexes a crate's locations before the crate is put into the crates
                // map. When it throws partway through, this drops every index entry whose crate
                // never reached that map, so no position points at a discarded crate.
                activeCrateLocations.values().removeIf(c -> !crates.containsValue(c));
                TeltaRio.LOGGER.warn("Failed to load crate: " + file.getName(), e);
            }
        }

        TeltaRio.LOGGER.info("Loaded " + crates.size() + " crates.");
    }

    /**
     * Builds one Crate from its JSON file. Any key that is absent takes a default, so an empty
     * object gives a usable crate. A read or parse failure is logged and returns null, which
     * loadAll skips. Exceptions thrown after parsing, such as a bad coordinate or a wrongly typed
     * field, reach loadAll instead.
     */
    private Crate loadCrate(File file, String id) {
        JsonObject config;
        try (FileReader reader = new FileReader(file)) {
            config = gson.fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            TeltaRio.LOGGER.error("Failed to read JSON config for crate " + id, e);
            return null;
        }

        // Gson returns null for an empty file. Treating that as an empty object gives the crate
        // every default, and the version check below then rewrites it in full.
        if (config == null) {
            config = new JsonObject();
        }

        Crate crate = new Crate(id);

        // A missing version counts as 0. Any value below 3 triggers the rewrite at the end of this
        // method.
        int configVersion = config.has("config-version") ? config.get("config-version").getAsInt() : 0;

        // With no "name", the display name falls back to the file-derived id.
        crate.setDisplayName(config.has("name") ? config.get("name").getAsString() : id);
        String iconStr = config.has("icon") ? config.get("icon").getAsString() : "chest";
        // The icon string is lower-cased before the lookup, so "CHEST" and "chest" resolve alike.
        // Without an "icon" key it defaults to "chest".
        crate.setIcon(net.minecraft.class_7923.field_41178.method_10223(new net.minecraft.class_2960(iconStr.toLowerCase())));
        // A lookup result equal to this one constant is replaced with the same default icon that
        // createCrate assigns.
        if (crate.getIcon() == net.minecraft.class_1802.field_8162) crate.setIcon(net.minecraft.class_1802.field_8106);

        String animStr = config.has("animation") ? config.get("animation").getAsString() : "CSGO";
        // valueOf is case-sensitive, hence the upper-casing: "csgo" becomes CSGO. An unknown name
        // falls back to CSGO instead of failing the crate. The effect and display-effect fields
        // below follow the same pattern.
        try { crate.setAnimationType(AnimationType.valueOf(animStr.toUpperCase())); } catch (Exception e) { crate.setAnimationType(AnimationType.CSGO); }

        String effectStr = config.has("effect") ? config.get("effect").getAsString() : "FIREWORK";
        try { crate.setEffectType(CrateEffectType.valueOf(effectStr.toUpperCase())); } catch (Exception e) { crate.setEffectType(CrateEffectType.FIREWORK); }

        String displayEffStr = config.has("display-effect") ? config.get("display-effect").getAsString() : "HALO";
        try { crate.setDisplayEffect(CrateDisplayEffect.valueOf(displayEffStr.toUpperCase())); } catch (Exception e) { crate.setDisplayEffect(CrateDisplayEffect.HALO); }

        // Kept as the raw colour-code string with "&" codes, defaulting to "&b&l". No colour
        // conversion happens here.
        crate.setHologramColor(config.has("hologram-color") ? config.get("hologram-color").getAsString() : "&b&l");

        crate.setRequiredPermission(config.has("required-permission") ? config.get("required-permission").getAsString() : "");

        // Each location goes into the shared index at once, while the crate is still outside the
        // crates map. That is why loadAll's failure path filters by crates membership.
        if (config.has("locations")) {
            JsonArray locArray = config.getAsJsonArray("locations");
            for (JsonElement element : locArray) {
                String locStr = element.getAsString();
                // Locations are stored as "world,x,y,z". Entries with any other number of parts
                // are skipped quietly. A non-numeric coordinate throws, and loadAll then drops the
                // whole crate with the locations it had already indexed.
                String[] parts = locStr.split(",");
                if (parts.length == 4) {
                    // Integer.parseInt does not trim. "world, 1,2,3" throws on " 1", and the whole
                    // crate is then dropped. A world name containing a comma gives more than four
                    // parts, so that location is skipped.
                    CrateLocation loc = new CrateLocation(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                    // When two crate files list the same location, the crate loaded later replaces
                    // the earlier one in the index, while both keep it in their own lists.
                    activeCrateLocations.put(loc, crate);
                    crate.addLocation(loc);
                }
            }
        }

        // The entry keys are not read; items are added in the object's stored order. saveCrate
        // writes them as "1", "2", …, so a save followed by a load keeps the order. A non-object
        // entry throws and drops the crate.
        if (config.has("items")) {
            JsonObject itemsSection = config.getAsJsonObject("items");
            for (java.util.Map.Entry<String, JsonElement> entry : itemsSection.entrySet()) {
                JsonObject itemSection = entry.getValue().getAsJsonObject();
                net.minecraft.class_1799 itemStack = deserializeItemStack(itemSection);
                // A missing chance defaults to 10.0. Values are taken as written, with no check of
                // range or total.
                double chance = itemSection.has("chance") ? itemSection.get("chance").getAsDouble() : 10.0;
                crate.addItem(new com.teltario.crate.CrateItem(itemStack, chance));
            }
        }

        // An explicit JSON null, which saveCrate writes when there is no custom key, counts the
        // same as an absent key and leaves the custom key unset.
        if (config.has("custom-key") && !config.get("custom-key").isJsonNull()) {
            crate.setCustomKey(deserializeItemStack(config.getAsJsonObject("custom-key")));
        }

        // Each flag is false when absent, and the expiration time defaults to 0.
        crate.setOneTimeCrate(config.has("one-time-crate") && config.get("one-time-crate").getAsBoolean());
        crate.setSelectiveCrate(config.has("selective-crate") && config.get("selective-crate").getAsBoolean());
        crate.setLimitedTime(config.has("limited-time") && config.get("limited-time").getAsBoolean());
        crate.setExpirationTime(config.has("expiration-time") ? config.get("expiration-time").getAsLong() : 0L);
        if (config.has("opened-players")) {
            JsonArray openedArray = config.getAsJsonArray("opened-players");
            for (JsonElement el : openedArray) {
                crate.addOpenedPlayer(el.getAsString());
            }
        }

        // Writing the crate back through saveCrate stores every key at version 3, so the next load
        // skips this branch. The file name comes from the crate id, which is the same name this
        // file was read from.
        if (configVersion < 3) {
            TeltaRio.LOGGER.info("Migrating crate '" + id + "' from config v" + configVersion + " to v3");
            saveCrate(crate);
        }

        return crate;
    }

    /**
     * Writes every field, including defaults and an explicit null custom key, so loadCrate finds
     * each key it looks for. The file is named from the crate's id as stored, not lower-cased. An
     * IOException is only logged, so callers cannot tell whether the save succeeded.
     */
    public void saveCrate(Crate crate) {
        File file = new File(cratesFolder, crate.getId() + ".json");
        JsonObject config = new JsonObject();

        config.addProperty("config-version", 3);
        config.addProperty("name", crate.getDisplayName());
        // The icon is written as its registry identifier string, which loadCrate reads back
        // through the same registry.
        config.addProperty("icon", net.minecraft.class_7923.field_41178.method_10221(crate.getIcon()).toString());
        config.addProperty("animation", crate.getAnimationType().name());
        config.addProperty("effect", crate.getEffectType().name());
        config.addProperty("display-effect", crate.getDisplayEffect().name());
        config.addProperty("hologram-color", crate.getHologramColor());

        config.addProperty("required-permission", crate.getRequiredPermission());
        JsonArray locationStrs = new JsonArray();
        for (CrateLocation loc : crate.getLocations()) {
            locationStrs.add(serializeLocation(loc));
        }
        config.add("locations", locationStrs);

        JsonObject itemsObj = new JsonObject();
        // Keys are 1-based positions. Example: three items are stored under "1", "2" and "3", each
        // with its item data plus a "chance" property.
        for (int i = 0; i < crate.getItems().size(); i++) {
            com.teltario.crate.CrateItem crateItem = crate.getItems().get(i);
            String key = String.valueOf(i + 1);
            JsonObject itemObj = serializeItemStack(crateItem.getItemStack());
            itemObj.addProperty("chance", crateItem.getChance());
            itemsObj.add(key, itemObj);
        }
        config.add("items", itemsObj);

        // A missing custom key is written as JSON null rather than left out, and loadCrate reads
        // that null as "none".
        if (crate.getCustomKey() != null) {
            config.add("custom-key", serializeItemStack(crate.getCustomKey()));
        } else {
            config.add("custom-key", JsonNull.INSTANCE);
        }

        config.addProperty("one-time-crate", crate.isOneTimeCrate());
        config.addProperty("selective-crate", crate.isSelectiveCrate());
        config.addProperty("limited-time", crate.isLimitedTime());
        config.addProperty("expiration-time", crate.getExpirationTime());

        JsonArray openedArray = new JsonArray();
        for (String p : crate.getOpenedPlayers()) {
            openedArray.add(p);
        }
        config.add("opened-players", openedArray);

        try (FileWriter writer = new FileWriter(file)) {
            gson.toJson(config, writer);
        } catch (IOException e) {
            TeltaRio.LOGGER.error("Failed to save crate: " + crate.getId(), e);
        }
    }

    /**
     * Walks every location of every crate and finds the first world whose name, read through its
     * key, equals the stored world name. Locations with no matching world are skipped. When the
     * two checks on the position and its current block state pass, it places the block derived
     * from the crate icon and tags it. It never replaces a block that fails the state check.
     */
    public void ensureBlocksExist(MinecraftServer server) {
        for (Crate crate : crates.values()) {
            for (CrateLocation loc : crate.getLocations()) {
                net.minecraft.class_3218 world = null;
                // The worlds are scanned again for each location, so the cost grows with crates ×
                // locations × worlds.
                for (net.minecraft.class_3218 sw : server.method_3738()) {
                    if (sw.method_27983().method_29177().method_12832().equals(loc.getWorldName())) {
                        world = sw;
                        break;
                    }
                }
                if (world != null) {
                    net.minecraft.class_2338 pos = new net.minecraft.class_2338(loc.getX(), loc.getY(), loc.getZ());
                    if (world.method_22340(pos)) {
                        net.minecraft.class_2680 state = world.method_8320(pos);
                        if (state.method_26215()) {
                            net.minecraft.class_2248 block = net.minecraft.class_2248.method_9503(crate.getIcon());
                            // When the icon maps to this one constant block, nothing is placed and
                            // no tag is written.
                            if (block != net.minecraft.class_2246.field_10124) {
                                world.method_8501(pos, block.method_9564());
                                // tagBlock reads whatever block entity is at pos, so it must run
                                // after placement for the new block to be the one tagged.
                                tagBlock(world, pos, crate);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the lower-cased crate id into the block entity's saved data. The data is read into a
     * compound, changed, and loaded back. A position with no block entity is left untouched, so a
     * crate block type without one never carries the tag.
     */
    public void tagBlock(net.minecraft.class_3218 world, net.minecraft.class_2338 pos, Crate crate) {
        net.minecraft.class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity != null) {
            net.minecraft.class_2487 nbt = blockEntity.method_38244();
            nbt.method_10582(CRATE_ID_TAG, crate.getId().toLowerCase());
            blockEntity.method_11014(nbt);
            blockEntity.method_5431();
        }
    }

    /**
     * Mirror of tagBlock: removes only CRATE_ID_TAG from the read-back compound and leaves its
     * other keys in place. Positions without a block entity are ignored.
     */
    public void untagBlock(net.minecraft.class_3218 world, net.minecraft.class_2338 pos) {
        net.minecraft.class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity != null) {
            net.minecraft.class_2487 nbt = blockEntity.method_38244();
            nbt.method_10551(CRATE_ID_TAG);
            blockEntity.method_11014(nbt);
            blockEntity.method_5431();
        }
    }

    /**
     * Matches the id in any letter case. An unknown id does nothing. Removing the crate's
     * locations from the index stops getCrateAtLocation from finding it.
     */
    public void deleteCrate(String id) {
        Crate crate = crates.remove(id.toLowerCase());
        if (crate != null) {
            for (CrateLocation loc : crate.getLocations()) {
                activeCrateLocations.remove(loc);
            }
            // The file name uses the crate's stored id, which can differ in case from the
            // argument. Example: deleteCrate("vault") removes "Vault.json" for a crate loaded from
            // that file.
            File file = new File(cratesFolder, crate.getId() + ".json");
            if (file.exists()) file.delete();
        }
    }

    /**
     * Registers and saves a new crate at once, with default icon and effects and the given items.
     * Chances are split evenly so that they add up to exactly 100, and the crate starts with no
     * locations.
     */
    public Crate createCrate(String fullName, java.util.List<net.minecraft.class_1799> items) {
        String id = slugify(fullName);
        // A name that slugifies to nothing, such as one made only of symbols, gets a time-based id
        // such as "crate_" followed by the current milliseconds.
        if (id.isEmpty()) id = "crate_" + System.currentTimeMillis();
        // An id already in use gets a number, so an existing crate and its file are never
        // overwritten. Example: a second "Vault" becomes vault_2.
        String baseId = id;
        for (int n = 2; crates.containsKey(id.toLowerCase()); n++) id = baseId + "_" + n;

        Crate crate = new Crate(id);
        crate.setDisplayName(fullName);
        crate.setIcon(net.minecraft.class_1802.field_8106);
        crate.setAnimationType(AnimationType.CSGO);
        crate.setEffectType(CrateEffectType.FIREWORK);
        crate.setDisplayEffect(CrateDisplayEffect.HALO);

        // Each share is rounded to two decimals, and the last item takes whatever remains so the
        // total stays 100. Example: three items give 33.33, 33.33 and 33.34. Seven give 14.29 six
        // times (85.74) and 14.26 last. An empty list adds no items.
        double chancePerItem = items.isEmpty() ? 0.0 : Math.round((100.0 / items.size()) * 100.0) / 100.0;
        double remaining = 100.0;
        for (int i = 0; i < items.size(); i++) {
            double chance;
            // With a single item, it is also the last one and receives the whole 100.0.
            if (i == items.size() - 1) {
                chance = Math.round(remaining * 100.0) / 100.0;
            } else {
                chance = chancePerItem;
                remaining -= chancePerItem;
            }
            crate.addItem(new com.teltario.crate.CrateItem(items.get(i), chance));
        }

        // Put under the lower-cased id like loaded crates, then written to disk so it survives the
        // next loadAll.
        crates.put(id.toLowerCase(), crate);
        saveCrate(crate);
        return crate;
    }

    /**
     * Turns a display name into an id. A null name gives "", which createCrate replaces with a
     * time-based id. Example: "Şans Kutusu" becomes "Sans Kutusu" and then "sans_kutusu".
     */
    private String slugify(String input) {
        if (input == null) return "";
        String text = ColorUtil.stripColor(input);
        // Turkish letters are mapped to ASCII first, in both cases, so the final filter keeps them
        // as letters instead of deleting them.
        text = text.replace("ü", "u").replace("ö", "o").replace("ı", "i")
                .replace("ğ", "g").replace("ç", "c").replace("ş", "s")
                .replace("Ü", "u").replace("Ö", "o").replace("İ", "i")
                .replace("Ğ", "g").replace("Ç", "c").replace("Ş", "s");
        // Lower-cases, turns spaces into underscores, then drops every character outside a–z, 0–9
        // and "_". Example: "Gold Box!" becomes "gold_box".
        return text.toLowerCase().replace(" ", "_").replaceAll("[^a-z0-9_]", "");
    }

    /**
     * Stores the item as the text form of its compound under the single key "itemNbt". Callers add
     * any extra properties, such as "chance", to the returned object.
     */
    private JsonObject serializeItemStack(net.minecraft.class_1799 item) {
        JsonObject obj = new JsonObject();
        net.minecraft.class_2487 nbt = new net.minecraft.class_2487();
        item.method_7953(nbt);
        obj.addProperty("itemNbt", nbt.toString());
        return obj;
    }

    /**
     * Reads the text written by serializeItemStack back into an item. A missing "itemNbt" key, or
     * text that fails to parse, gives the fallback item below. Only the parse failure is logged.
     */
    private net.minecraft.class_1799 deserializeItemStack(JsonObject section) {
        if (section.has("itemNbt")) {
            try {
                net.minecraft.class_2487 nbt = net.minecraft.class_2522.method_10718(section.get("itemNbt").getAsString());
                return net.minecraft.class_1799.method_7915(nbt);
            } catch (Exception e) {
                com.teltario.TeltaRio.LOGGER.warn("Failed to parse NBT for item", e);
            }
        }
        // Returned whenever the stored data cannot be used, so a crate with a damaged item still
        // loads with a placeholder item.
        return new net.minecraft.class_1799(net.minecraft.class_1802.field_20391);
    }

    /**
     * Produces "world,x,y,z", the form loadCrate splits on commas. Nothing is escaped, so a comma
     * inside the world name gives an entry that loadCrate skips on the next load.
     */
    private String serializeLocation(CrateLocation loc) {
        return loc.getWorldName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ();
    }

    /**
     * Builds a key item whose name comes from "key-name" with %crate% replaced. It starts from the
     * crate's custom key when one is set and otherwise uses the builder's default item. Both paths
     * write the lower-cased id under CRATE_KEY_TAG, which getCrateIdFromKey reads back.
     */
    public net.minecraft.class_1799 createKeyItem(Crate crate) {
        if (crate.getCustomKey() != null) {
            net.minecraft.class_1799 key = crate.getCustomKey().method_7972();
            key.method_7977(ColorUtil.colorize(getMessageRaw("key-name").replace("%crate%", crate.getDisplayName())));
            net.minecraft.class_2487 nbt = key.method_7948();
            nbt.method_10582(CRATE_KEY_TAG, crate.getId().toLowerCase());
            return key;
        }
        // Default key path: an item named from the same message and given the builder's glow, then
        // tagged in the same way as the custom key.
        net.minecraft.class_1799 key = new ItemBuilder(net.minecraft.class_1802.field_8366).name(getMessageRaw("key-name").replace("%crate%", crate.getDisplayName())).glow().build();
        key.method_7948().method_10582(CRATE_KEY_TAG, crate.getId().toLowerCase());
        return key;
    }

    /**
     * Builds a placeable item from the crate icon, named from "crate-name". It carries
     * CRATE_ID_TAG, the same tag that tagBlock writes on placed blocks and that
     * getCrateIdFromCrateItem reads.
     */
    public net.minecraft.class_1799 createCrateItem(Crate crate) {
        net.minecraft.class_1799 crateItem = new ItemBuilder(crate.getIcon())
                .name(getMessageRaw("crate-name").replace("%crate%", crate.getDisplayName()))
                .glow()
                .build();
        crateItem.method_7948().method_10582(CRATE_ID_TAG, crate.getId().toLowerCase());
        return crateItem;
    }

    /**
     * The id is lower-cased, so lookups ignore case. A null id throws NullPointerException, as do
     * crateExists and deleteCrate.
     */
    public Crate getCrate(String id) {
        return crates.get(id.toLowerCase());
    }

    /**
     * A read-only live view: callers see later additions and removals but cannot change the map
     * through it.
     */
    public Map<String, Crate> getCrates() {
        return Collections.unmodifiableMap(crates);
    }

    public boolean crateExists(String id) {
        return crates.containsKey(id.toLowerCase());
    }

    /**
     * Returns the stored tag text, which is lower-case for keys built by createKeyItem. It returns
     * null for a null item, an empty item, an item without the tag data, or one lacking
     * CRATE_KEY_TAG. getCrateIdFromCrateItem does the same for CRATE_ID_TAG.
     */
    public String getCrateIdFromKey(net.minecraft.class_1799 item) {
        if (item == null || item.method_7960() || !item.method_7985()) return null;
        net.minecraft.class_2487 nbt = item.method_7969();
        if (nbt != null && nbt.method_10545(CRATE_KEY_TAG)) {
            return nbt.method_10558(CRATE_KEY_TAG);
        }
        return null;
    }

    public String getCrateIdFromCrateItem(net.minecraft.class_1799 item) {
        if (item == null || item.method_7960() || !item.method_7985()) return null;
        net.minecraft.class_2487 nbt = item.method_7969();
        if (nbt != null && nbt.method_10545(CRATE_ID_TAG)) {
            return nbt.method_10558(CRATE_ID_TAG);
        }
        return null;
    }

    /**
     * Returns null when no crate is indexed at that location.
     */
    public Crate getCrateAtLocation(CrateLocation location) {
        return activeCrateLocations.get(location);
    }

    /**
     * Updates the crate's own list and the index together, then saves, so the location is still
     * there after the next loadAll.
     */
    public void registerLocation(CrateLocation loc, Crate crate) {
        crate.addLocation(loc);
        activeCrateLocations.put(loc, crate);
        saveCrate(crate);
    }

    /**
     * Reverse of registerLocation. It also saves at once, so the removed location does not return
     * on reload.
     */
    public void unregisterLocation(CrateLocation loc, Crate crate) {
        crate.removeLocation(loc);
        activeCrateLocations.remove(loc);
        saveCrate(crate);
    }

    /**
     * Built-in message table. The language "tr" (any case) selects the Turkish text, and any other
     * value selects English. Texts keep "&" colour codes and placeholders such as %crate%, %perm%
     * and %amount% for callers to fill in.
     */
    private String getDefaultMsg(String key, String lang) {
        boolean isTr = lang.equalsIgnoreCase("tr");
        switch (key) {
            case "create-gui-title": return isTr ? "&8Kasa Olustur: &b%crate%" : "&8Create Crate: &b%crate%";
            case "editor-title": return isTr ? "&8TeltaRio Editor" : "&8TeltaRio Editor";
            case "crate-list-title": return isTr ? "&8Kasalar" : "&8Crates";
            case "key-list-title": return isTr ? "&8Anahtarlar" : "&8Keys";
            case "settings-title": return isTr ? "&8Kasa Ayarlari: &b%crate%" : "&8Crate Settings: &b%crate%";
            case "chance-title": return isTr ? "&8Item Duzenleme: &b%crate%" : "&8Item Editor: &b%crate%";
            case "animation-title": return isTr ? "&8Animasyon Secimi: &b%crate%" : "&8Animation Select: &b%crate%";
            case "icon-title": return isTr ? "&8Ikon Degistir: &b%crate%" : "&8Change Icon: &b%crate%";
            case "effect-title": return isTr ? "&8Kazanma Efekti: &b%crate%" : "&8Win Effect: &b%crate%";
            case "display-effect-title": return isTr ? "&8Sergi Efekti: &b%crate%" : "&8Display Effect: &b%crate%";
            case "confirm-delete-title": return isTr ? "&8Kasayi Sil?" : "&8Delete Crate?";
            case "amount-title": return isTr ? "&8Anahtar Miktari: &b%crate%" : "&8Key Amount: &b%crate%";
            case "preview-title": return isTr ? "&8Onizleme: &b%crate%" : "&8Preview: &b%crate%";
            case "color-select-title": return isTr ? "&8Renk Secimi: &b%crate%" : "&8Color Select: &b%crate%";

            case "btn-confirm": return isTr ? "&a&lOnayla" : "&a&lConfirm";
            case "btn-cancel": return isTr ? "&c&lIptal" : "&c&lCancel";
            case "btn-close": return isTr ? "&c&lKapat" : "&c&lClose";
            case "btn-back": return isTr ? "&e&lGeri" : "&e&lBack";
            case "btn-crates": return isTr ? "&b&lKasalar" : "&b&lCrates";
            case "btn-keys": return isTr ? "&6&lAnahtarlar" : "&6&lKeys";
            case "btn-settings": return isTr ? "&d&lKasa Ayarlari" : "&d&lCrate Settings";
            case "btn-chances": return isTr ? "&e&lItem Duzenleme" : "&e&lItem Editor";
            case "btn-icon": return isTr ? "&a&lIkon Degistir" : "&a&lChange Icon";
            case "btn-animation": return isTr ? "&c&lAnimasyon Secimi" : "&c&lSelect Animation";
            case "btn-effect": return isTr ? "&5&lKazanma Efekti" : "&5&lWin Effect";
            case "btn-display-effect": return isTr ? "&3&lSergi Efekti" : "&3&lDisplay Effect";
            case "btn-permission": return isTr ? "&e&lGereken Yetki" : "&e&lRequired Permission";
            case "btn-hologram-color": return isTr ? "&b&lHologram Rengi" : "&b&lHologram Color";
            case "btn-auto-distribute": return isTr ? "&a&lOtomatik Dagit" : "&a&lAuto Distribute";

            case "key-name": return isTr ? "&b%crate% &7Anahtari" : "&b%crate% &7Key";
            case "crate-name": return isTr ? "&b%crate% &7Kasasi" : "&b%crate% &7Crate";
            case "hologram-preview": return isTr ? "&eSol Tikla: Onizleme" : "&eLeft Click: Preview";
            case "hologram-open": return isTr ? "&aSag Tikla: Ac" : "&aRight Click: Open";
            case "chance-info": return isTr ? "&7Sans: &b%chance%%" : "&7Chance: &b%chance%%";
            case "left-click-info": return isTr ? "&aSol Tikla: &7+1%" : "&aLeft Click: &7+1%";
            case "right-click-info": return isTr ? "&cSag Tikla: &7-1%" : "&cRight Click: &7-1%";
            case "shift-left-info": return isTr ? "&aShift+Sol: &7+10%" : "&aShift+Left: &7+10%";
            case "shift-right-info": return isTr ? "&cShift+Sag: &7-10%" : "&cShift+Right: &7-10%";
            case "middle-click-remove": return isTr ? "&cOrta Tikla: &7Esyayi Sil" : "&cMiddle Click: &7Remove Item";
            case "total-chance": return isTr ? "&7Toplam: &e%total%%" : "&7Total: &e%total%%";
            case "selected": return isTr ? "&a&l[SECILI]" : "&a&l[SELECTED]";
            case "click-to-select": return isTr ? "&eTikla secmek icin" : "&eClick to select";
            case "click-to-get": return isTr ? "&eTikla almak icin" : "&eClick to get";
            case "right-click-settings": return isTr ? "&dSağ Tikla: Ayarlar" : "&dRight Click: Settings";
            case "shift-click-delete": return isTr ? "&cShift+Tikla silmek icin" : "&cShift+Click to delete";
            case "click-for-amount": return isTr ? "&eShift+Tikla miktar icin" : "&eShift+Click for amount";
            case "permission-none": return isTr ? "&7Yok" : "&7None";
            case "permission-info": return isTr ? "&7Mevcut: &b%perm%" : "&7Current: &b%perm%";
            case "permission-left-click": return isTr ? "&aSol Tikla: Yetkiyi Belirle" : "&aLeft Click: Set Permission";
            case "permission-right-click": return isTr ? "&cSag Tikla: Yetkiyi Sifirla" : "&cRight Click: Reset Permission";
            case "type-permission-chat": return isTr ? "&eLutfen chate gereken yetkiyi yazin (Iptal etmek icin 'iptal' yazin)." : "&ePlease type the required permission in chat (Type 'cancel' to abort).";
            case "permission-set": return isTr ? "&aYetki basariyla ayarlandi: &b%perm%" : "&aPermission successfully set: &b%perm%";
            case "permission-reset": return isTr ? "&aYetki basariyla sifirlandi." : "&aPermission successfully reset.";
            case "action-cancelled": return isTr ? "&cIslem iptal edildi." : "&cAction cancelled.";
            case "crate-no-permission": return isTr ? "&cBu kasayi acmak icin &b%perm% &cyetkisine ihtiyacin var!" : "&cYou need the &b%perm% &cpermission to open this crate!";
            case "tutorial-book-received": return isTr ? "&aKasa olusturma rehberi envanterinize eklendi!" : "&aCrate creation tutorial book added to your inventory!";

            case "key-customizer-title": return isTr ? "&8Anahtar Ozellestirme: &b%crate%" : "&8Key Customizer: &b%crate%";
            case "btn-key-customizer": return isTr ? "&3&lAnahtar Ozellestirme" : "&3&lKey Customizer";
            case "key-customizer-instruction": return isTr ? "&eKasa anahtarini degistirmek icin yeni kasa anahtarini buraya surukle" : "&eDrag a new key here to change the crate key";

            case "btn-special-settings": return isTr ? "&c&lOzel Ayarlar" : "&c&lSpecial Settings";
            case "special-settings-title": return isTr ? "&8Ozel Ayarlar: &b%crate%" : "&8Special Settings: &b%crate%";
            case "status-label": return isTr ? "&7Durum: " : "&7Status: ";

            case "btn-one-time": return isTr ? "&6&lTek Seferlik Kasa" : "&6&lOne-Time Crate";
            case "one-time-desc": return isTr ? "&7Eger bu secenegi acarsaniz bir oyuncu bu kasayi sadece bir kere acabilir." : "&7If you enable this option, a player can only open this crate once.";
            case "status-enabled": return isTr ? "&aAcik" : "&aEnabled";
            case "status-disabled": return isTr ? "&cKapali" : "&cDisabled";
            case "one-time-error": return isTr ? "&cBu kasayi zaten daha once actin!" : "&cYou have already opened this crate!";

            case "btn-preferences": return isTr ? "&e&lTercihler" : "&e&lPreferences";
            case "preferences-title": return isTr ? "&8Tercihler" : "&8Preferences";
            case "btn-gui-preference": return isTr ? "&e&lGUI TERCIHLER" : "&e&lGUI PREFERENCE";
            case "preference-classic": return isTr ? "&7Mevcut: &aKLASIK" : "&7Current: &aCLASSIC";
            case "preference-simple": return isTr ? "&7Mevcut: &aBASIT" : "&7Current: &aSIMPLE";
            case "click-to-toggle": return isTr ? "&7Tikla degistir" : "&7Click to toggle";

            case "key-given-all": return isTr ? "&aHerkese &e%amount% &aadet &b%crate% &aanahtari verildi." : "&aSuccessfully gave &e%amount%x &b%crate% &akey(s) to everyone online.";
            case "crate-placed": return isTr ? "&aKasa basariyla yerlestirildi!" : "&aCrate successfully placed!";
            case "crate-removed": return isTr ? "&aKasa kaldirildi." : "&aCrate removed.";
            case "crate-received": return isTr ? "&aEnvanterine &b%crate% &akasasi eklendi!" : "&aYou received the &b%crate% &acrate!";
            case "key-received": return isTr ? "&aEnvanterine &b%crate% &aanahtari eklendi!" : "&aYou received the &b%crate% &akey!";
            case "no-key": return isTr ? "&cBu kasayi acmak icin bir anahtara ihtiyacin var!" : "&cYou need a key to open this crate!";
            case "crate-not-found": return isTr ? "&cKasa bulunamadi: &b%crate%" : "&cCrate not found: &b%crate%";
            case "crate-opening": return isTr ? "&eKasa aciliyor..." : "&eOpening crate...";
            case "rewards-won": return isTr ? "&aKazandin: &b%reward%" : "&aYou won: &b%reward%";
            case "click-to-get-amount": return isTr ? "&eTikla &e%amount% &ealamak icin" : "&eClick to get &e%amount%";

            case "btn-selective": return isTr ? "&3&lSecimli Kasa" : "&3&lSelective Crate";
            case "selective-desc": return isTr ? "&7Oyuncu kasayi acarken icinden istedigi esyayi secebilir." : "&7Player can select any item from the crate when opening.";
            case "crate-created": return isTr ? "&aKasa basariyla olusturuldu: &b%crate% &7(ID: %id%)" : "&aCrate successfully created: &b%crate% &7(ID: %id%)";
            case "click-to-claim": return isTr ? "&eTikla ve al!" : "&eClick to claim!";

            case "reward-gen-title": return isTr ? "&8Odul Olusturucu" : "&8Reward Generator";
            case "reward-gen-name-btn": return isTr ? "&e&lOdul Adi" : "&e&lReward Name";
            case "reward-gen-cmd-btn": return isTr ? "&a&lOdul Komutu" : "&a&lReward Command";
            case "reward-gen-create-btn": return isTr ? "&a&lOdul Olustur" : "&a&lCreate Reward";
            case "reward-gen-not-set": return isTr ? "&7Henuz ayarlanmadi." : "&7Not set yet.";
            case "reward-gen-click-set": return isTr ? "&eTikla!" : "&eClick to set!";
            case "reward-gen-name-chat": return isTr ? "&eLutfen chate odul adini yazin. Iptal icin 'iptal' yazin." : "&ePlease type the reward name in chat. Type 'cancel' to abort.";
            case "reward-gen-cmd-chat": return isTr ? "&eLutfen chate komutu / kullanmadan yazin (Ornek: give %player% diamond 1). Iptal icin 'iptal'." : "&ePlease type the command without / (E.g: give %player% diamond 1). Type 'cancel' to abort.";
            case "reward-gen-name-set": return isTr ? "&aOdul adi ayarlandi!" : "&aReward name set!";
            case "reward-gen-cmd-set": return isTr ? "&aOdul komutu ayarlandi!" : "&aReward command set!";
            case "reward-gen-success": return isTr ? "&aOdul basariyla olusturuldu ve envanterinize verildi!" : "&aReward successfully created and given to your inventory!";
            case "reward-used": return isTr ? "&aOdul kullanildi!" : "&aReward used!";
            case "reward-gen-error": return isTr ? "&cOnce odul adini ve komutunu ayarlayin!" : "&cSet the reward name and command first!";

            case "keygiveall-success": return isTr ? "&aHerkese &e%amount% &aadet &b%crate% &aanahtari verildi." : "&aSuccessfully gave &e%amount%x &b%crate% &akey(s) to everyone online.";
            case "limited-time-expired": return isTr ? "&cSureli kasa '&b%crate%&c' suresi doldu ve silindi." : "&cLimited-time crate '&b%crate%&c' has expired and was deleted.";
            case "reload-success": return isTr ? "&aPlugin basariyla yeniden yuklendi!" : "&aPlugin successfully reloaded!";
            case "no-permission": return isTr ? "&cBu komutu kullanmak icin yetkin yok!" : "&cYou don't have permission to use this command!";

            // An unknown key returns the key itself, so a missing entry shows up as its raw key
            // instead of failing.
            default: return key;
        }
    }

    /**
     * The language defaults to "tr" when unset. The prefix is joined before colourising, so codes
     * in both parts are converted. Example: "no-key" in English yields the coloured prefix
     * followed by "You need a key to open this crate!".
     */
    public String getMessage(String key) {
        String lang = plugin.getConfig().getString("language", "tr");
        String prefix = "&8[&bTeltaRio&8] &7";
        String msg = getDefaultMsg(key, lang);
        return ColorUtil.colorizeString(prefix + msg);
    }

    /**
     * Same lookup and colourising as getMessage but without the prefix. It is used for item names,
     * where the prefix would not fit.
     */
    public String getMessageRaw(String key) {
        String lang = plugin.getConfig().getString("language", "tr");
        String msg = getDefaultMsg(key, lang);
        return ColorUtil.colorizeString(msg);
    }

    /**
     * Has the same body as getMessageRaw and gives the same result for any key.
     */
    public String getGuiTitle(String key) {
        String lang = plugin.getConfig().getString("language", "tr");
        String msg = getDefaultMsg(key, lang);
        return ColorUtil.colorizeString(msg);
    }

    /**
     * True as soon as any crate is in memory, whether loaded from a file or made by createCrate.
     */
    public boolean hasLoadedCrates() {
        return !crates.isEmpty();
    }
}
