// Stand-in for Fabric Loader's FabricLoader: the config directory and the entrypoints of fabric.mod.json files.
package net.fabricmc.loader.api;

import com.google.gson.*;
import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() { }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return Path.of(System.getProperty("user.dir")).toAbsolutePath(); }

    public Path getConfigDir() { return getGameDir().resolve("config"); }

    // Creates, in class path order, every class listed under entrypoints.<key> of each fabric.mod.json.
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = FabricLoader.class.getClassLoader();
        List<T> result = new ArrayList<>();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod;
                try (Reader in = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mod = JsonParser.parseReader(in).getAsJsonObject();
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(key)) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                    // Fabric Loader's default adapter also accepts Class::member references and
                    // uses an entry's adapter field, while this stub only builds the named class
                    // through its no-argument constructor.
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    result.add(Class.forName(name, true, loader).asSubclass(type).getDeclaredConstructor().newInstance());
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException("Could not load the '" + key + "' entrypoints", e);
        }
        return result;
    }
}
