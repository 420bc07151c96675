package com.test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ApiKeyLoader {
    // The built-in key ships inside the mod jar as plain text. This project ships none.
    private static final String KEY_RESOURCE = "/assets/aichat/api_key.txt";

    public static String loadApiKey() {
        try (InputStream in = ApiKeyLoader.class.getResourceAsStream(KEY_RESOURCE)) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
