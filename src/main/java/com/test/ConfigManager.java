/*
 * Holds the API key, model and prompt as static state that starts from built-in defaults, and
 * persists them to a JSON file in the Fabric config directory. load must run first to apply stored
 * values. setApiKey, setModel and resetToDefault each write the whole file back. load keeps the
 * default for any field that is missing or empty, which is how the empty strings written by save
 * map back to the defaults.
 */
package com.test;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ConfigManager {
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("aichat-config.json");
    /**
     * Declared above apiKey because apiKey's initialiser reads it, and static fields initialise in
     * textual order.
     */
    private static final String EMBEDDED_API_KEY = ApiKeyLoader.loadApiKey();
    private static final String EMBEDDED_MODEL = "llama-3.3-70b-versatile";

    private static String apiKey = EMBEDDED_API_KEY;
    private static String model = EMBEDDED_MODEL;
    /**
     * Unlike the key and model, the prompt has no setter and is written to the file as it is,
     * default included.
     */
    private static String prompt = "You are a helpful assistant.";

    public static void load() {
        try {
            if (Files.notExists(CONFIG_PATH.getParent())) {
                Files.createDirectories(CONFIG_PATH.getParent());
            }

            // A missing file gets a template with an empty key and model, and the method returns
            // early, leaving the defaults in place.
            if (Files.notExists(CONFIG_PATH)) {
                JsonObject defaultConfig = new JsonObject();
                defaultConfig.addProperty("apiKey", "");
                defaultConfig.addProperty("model", "");
                defaultConfig.addProperty("prompt", prompt);
                saveJson(defaultConfig);
                return;
            }

            String json = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
            // JSON that is malformed or not an object throws a runtime exception, which is caught
            // below, so the defaults stay.
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();

            String key = obj.has("apiKey") ? obj.get("apiKey").getAsString().trim() : "";
            String cfgModel = obj.has("model") ? obj.get("model").getAsString().trim() : "";
            String cfgPrompt = obj.has("prompt") ? obj.get("prompt").getAsString().trim() : "";

            // Values are trimmed first, so fields holding only whitespace also keep the defaults.
            if (!key.isEmpty()) apiKey = key;
            if (!cfgModel.isEmpty()) model = cfgModel;
            if (!cfgPrompt.isEmpty()) prompt = cfgPrompt;

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            JsonObject obj = new JsonObject();
            // defaults are stored as empty strings
            obj.addProperty("apiKey", apiKey.equals(EMBEDDED_API_KEY) ? "" : apiKey);
            obj.addProperty("model", model.equals(EMBEDDED_MODEL) ? "" : model);
            obj.addProperty("prompt", prompt);
            saveJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveJson(JsonObject json) throws IOException {
        // TRUNCATE_EXISTING makes sure a shorter file fully replaces a longer one.
        Files.writeString(CONFIG_PATH,
                new GsonBuilder().setPrettyPrinting().create().toJson(json),
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING
        );
    }

    public static String getApiKey() { return apiKey; }
    public static String getModel() { return model; }
    public static String getPrompt() { return prompt; }

    public static void setApiKey(String newKey) {
        // Null or blank input selects the default; any other input is stored trimmed, so "  abc "
        // becomes "abc".
        if (newKey == null || newKey.isBlank()) apiKey = EMBEDDED_API_KEY;
        else apiKey = newKey.trim();
        save();
    }

    public static void setModel(String newModel) {
        if (newModel == null || newModel.isBlank()) model = EMBEDDED_MODEL;
        else model = newModel.trim();
        save();
    }
    public static void resetToDefault() {
        apiKey = EMBEDDED_API_KEY;
        model = EMBEDDED_MODEL;
        save();
    }
}
