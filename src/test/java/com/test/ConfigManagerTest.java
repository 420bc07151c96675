/*
 * Checks ConfigManager's load, setters and reset against config/aichat-config.json, which is
 * resolved against the working directory, and checks ApiKeyLoader's built-in key. An empty string
 * in the file stands for the built-in value: the getters then return a default while the file
 * keeps "".
 */
package com.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    static final Path CONFIG = Path.of("config", "aichat-config.json");
    static final String DEFAULT_MODEL = "llama-3.3-70b-versatile";
    static final String DEFAULT_PROMPT = "You are a helpful assistant.";

    @Test
    void firstRunWritesEmptyKeyAndModelAndTheDefaultPrompt() throws IOException {
        ConfigManager.resetToDefault();
        Files.deleteIfExists(CONFIG);
        ConfigManager.load();
        assertConfigFile("", "", DEFAULT_PROMPT);
    }

    @Test
    void valuesAreReadTrimmedAndABlankOneKeepsTheDefault() throws IOException {
        ConfigManager.resetToDefault();
        Files.createDirectories(CONFIG.getParent());
        // Spaces and a trailing newline are trimmed, and a model of only spaces falls back to the
        // default.
        Files.writeString(CONFIG, "{\"apiKey\": \" my-key \", \"model\": \"  \", \"prompt\": \" " + DEFAULT_PROMPT + "\\n\"}");
        ConfigManager.load();
        assertEquals("my-key", ConfigManager.getApiKey());
        assertEquals(DEFAULT_MODEL, ConfigManager.getModel());
        assertEquals(DEFAULT_PROMPT, ConfigManager.getPrompt());
        // A truncated file keeps the values already loaded rather than resetting them.
        Files.writeString(CONFIG, "{\"apiKey\": ");
        ConfigManager.load();
        assertEquals("my-key", ConfigManager.getApiKey());
    }

    @Test
    void settersSaveAndTheBuiltInValuesAreWrittenAsEmptyStrings() throws IOException {
        ConfigManager.load();
        ConfigManager.setApiKey(" my-key ");
        ConfigManager.setModel("other-model");
        assertConfigFile("my-key", "other-model", DEFAULT_PROMPT);
        ConfigManager.setApiKey(" ");
        ConfigManager.setModel(null);
        // A blank key falls back to the built-in key from the test resources, yet the file stores
        // "".
        assertEquals("test-built-in-key", ConfigManager.getApiKey());
        assertEquals(DEFAULT_MODEL, ConfigManager.getModel());
        assertConfigFile("", "", DEFAULT_PROMPT);
    }

    @Test
    void theBuiltInKeyIsTheJarsKeyResourceTrimmed() {
        assertEquals("test-built-in-key", ApiKeyLoader.loadApiKey());
    }

    /**
     * Reads the file fresh each call. A missing field fails with a NullPointerException rather
     * than an assertion.
     */
    static void assertConfigFile(String apiKey, String model, String prompt) throws IOException {
        JsonObject saved = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals(apiKey, saved.get("apiKey").getAsString());
        assertEquals(model, saved.get("model").getAsString());
        assertEquals(prompt, saved.get("prompt").getAsString());
    }
}
