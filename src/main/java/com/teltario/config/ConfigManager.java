/*
 * Loads, holds and saves one JSON object of settings in a teltario folder under the Fabric config
 * directory. The constructor loads it once, and loadConfig can be called again to reread the file.
 * set changes only the in-memory object until saveConfig writes the whole object back. Keys such
 * as settings.debug are stored as flat property names containing dots, not as nested objects, and
 * the getters look them up the same way.
 */
package com.teltario.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    private final File configFile;
    /**
     * Replaced wholesale by each load, and non-null after loadConfig returns on any of its
     * branches.
     */
    private JsonObject config;
    private final Gson gson;

    public ConfigManager() {
        this.configFile = FabricLoader.getInstance().getConfigDir().resolve("teltario").resolve("config.json").toFile();
        // Must be built before loadConfig runs, since both the read branch and saveConfig use it.
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        loadConfig();
    }

    public void loadConfig() {
        if (!configFile.getParentFile().exists()) {
            configFile.getParentFile().mkdirs();
        }

        if (!configFile.exists()) {
            config = new JsonObject();
            set("language", "en");
            set("settings.particle-enabled", true);
            set("settings.debug", false);
            saveConfig();
        } else {
            try (FileReader reader = new FileReader(configFile)) {
                config = gson.fromJson(reader, JsonObject.class);
                // A file that parses to nothing, such as an empty one, yields null here and is
                // treated as having no keys.
                if (config == null) {
                    config = new JsonObject();
                }
                
                if (!config.has("language")) {
                    set("language", "en");
                    saveConfig();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The unreadable file is kept beside the new one, so its settings are not lost.
                configFile.renameTo(new File(configFile.getParentFile(), "config.json.broken"));
                // Only language is written here, so the other settings return their def arguments
                // until they are set again.
                config = new JsonObject();
                set("language", "en");
                saveConfig();
            }
        }
    }

    public void saveConfig() {
        try (FileWriter writer = new FileWriter(configFile)) {
            gson.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean getBoolean(String path, boolean def) {
        if (config.has(path)) {
            return config.get(path).getAsBoolean();
        }
        return def;
    }

    public String getString(String path, String def) {
        if (config.has(path)) {
            return config.get(path).getAsString();
        }
        return def;
    }

    public void set(String path, Object value) {
        // Values of any other type, including null, are ignored and leave the old value in place.
        if (value instanceof Boolean) {
            config.addProperty(path, (Boolean) value);
        } else if (value instanceof String) {
            config.addProperty(path, (String) value);
        } else if (value instanceof Number) {
            config.addProperty(path, (Number) value);
        }
    }
}
