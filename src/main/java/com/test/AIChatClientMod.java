package com.test;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class AIChatClientMod implements ClientModInitializer {
    private static class_304 openChatKey;

    @Override
    public void onInitializeClient() {
        // Runs before the binding exists, so ConfigManager's getters already return the stored
        // settings rather than the built-in defaults by the time any screen is opened.
        ConfigManager.load();
        openChatKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.aichat.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_I, class_304.class_11900.field_62556)
        );
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (openChatKey.method_1434()) {
                client.method_1507(new AIChatScreen());
            }
        });
    }
}
