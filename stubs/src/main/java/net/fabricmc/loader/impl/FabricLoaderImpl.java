// Stands in for Fabric Loader's implementation: finds every fabric.mod.json on the class path, loads each mod's English language file and runs its client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.locale.Language;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");

    private Path gameDir = Path.of("run");

    private FabricLoaderImpl() {
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /**
     * Reads the mods on the class path, then creates and calls their client entrypoints once all
     * language files are in.
     */
    public void load(Path gameDir) throws IOException, ReflectiveOperationException {
        this.gameDir = gameDir;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        List<String> entrypoints = new ArrayList<>();
        List<String> mods = new ArrayList<>();
        for (URL manifest : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject mod = read(manifest.openStream()).getAsJsonObject();
            String id = mod.get("id").getAsString();
            mods.add(id + " " + mod.get("version").getAsString());
            // Fabric Loader itself reads no language files; in the game, Minecraft's resource
            // loading fills Language, which this stub does here instead.
            InputStream language = classLoader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
            if (language != null) {
                for (var entry : read(language).getAsJsonObject().entrySet()) {
                    Language.getInstance().put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            JsonObject entrypointLists = mod.getAsJsonObject("entrypoints");
            if (entrypointLists != null && entrypointLists.has("client")) {
                for (JsonElement entrypoint : entrypointLists.getAsJsonArray("client")) {
                    entrypoints.add(entrypoint.isJsonObject() ? entrypoint.getAsJsonObject().get("value").getAsString() : entrypoint.getAsString());
                }
            }
        }
        LOGGER.info("Loading {} mods: {}", mods.size(), String.join(", ", mods));
        // Only client entrypoints run here, whereas Fabric Loader runs main ones before them and
        // also accepts a Class::member value, which Class.forName here cannot load.
        for (String className : entrypoints) {
            Class<?> type = Class.forName(className, true, classLoader);
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    private static JsonElement read(InputStream stream) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
