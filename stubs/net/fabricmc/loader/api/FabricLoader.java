// Stand-in for Fabric Loader's FabricLoader, not the real thing: the game and config folders,
// and the entrypoints that the mods' fabric.mod.json files name.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    /** Names the game folder; without it the game folder is the working directory. */
    public static final String GAME_DIR = "stubs.gameDir";
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The fabric.mod.json of every mod on the class path. */
    public static List<JsonObject> mods() {
        try {
            List<JsonObject> out = new ArrayList<>();
            for (URL u : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (var r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path getGameDir() {
        return Path.of(System.getProperty(GAME_DIR, "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points == null || !points.has(key)) continue;
            for (JsonElement e : points.getAsJsonArray(key)) {
                try {
                    // Only a plain string naming a class with a no-argument constructor works
                    // here. Fabric Loader also accepts object entries that name an adapter, and
                    // "Class::member" references, and it reports failures as an
                    // EntrypointException.
                    out.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("entrypoint " + e, ex);
                }
            }
        }
        return out;
    }
}
