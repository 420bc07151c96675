/*
 * Edits the API key and model in two text fields and saves them only after a confirmation overlay.
 * Confirm sets showWarning. While showWarning is set, rendering draws the overlay instead of the
 * form and the click handler takes every click. The overlay's Yes button saves both fields through
 * ConfigManager and returns to the parent screen. Reset to Default applies ConfigManager's
 * built-in values at once with no overlay, and Back returns without saving.
 */
package com.test;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class AISettingsScreen extends class_437 {
    /**
     * Shown again after Back or after a confirmed save.
     */
    private final class_437 parent;
    private class_342 apiKeyField;
    private class_342 modelField;

    /**
     * While this is true the form is not drawn, and clicks reach only the overlay.
     */
    private boolean showWarning = false;

    /**
     * Set while the overlay is drawn and read by the click handler. Both overlay buttons use the
     * buttonW by buttonH size.
     */
    private int yesX, yesY, noX, noY;
    /**
     * isInBounds includes the edges, so a click at exactly x + 60 still hits a button.
     */
    private int buttonW = 60, buttonH = 20;

    public AISettingsScreen(class_437 parent) {
        super(class_2561.method_43470("AI Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Every widget is placed relative to the centre; the 300-wide fields start 150 pixels left
        // of it.
        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;

        apiKeyField = new class_342(this.field_22793, centerX - 150, centerY - 40, 300, 20, class_2561.method_43470("API Key"));
        apiKeyField.method_1880(512);
        String currentKey = ConfigManager.getApiKey();
        // the built-in key is never shown in the field
        if (!currentKey.equals(getEmbeddedKey())) {
            apiKeyField.method_1852(currentKey);
        }
        modelField = new class_342(this.field_22793, centerX - 150, centerY - 5, 300, 20, class_2561.method_43470("Model"));
        modelField.method_1880(100);
        modelField.method_1852(ConfigManager.getModel());

        method_37063(apiKeyField);
        method_37063(modelField);

        // Confirm saves nothing itself; it only raises the overlay.
        method_37063(class_4185.method_46430(class_2561.method_43470("Confirm"), b -> showWarning = true)
                .method_46434(centerX - 75, centerY + 30, 70, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Reset to Default"), b -> {
            // Takes effect and is saved immediately. The key field is cleared to match the default
            // and the model field is reloaded.
            ConfigManager.resetToDefault();
            apiKeyField.method_1852("");
            modelField.method_1852(ConfigManager.getModel());
        }).method_46434(centerX + 10, centerY + 30, 130, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> field_22787.method_1507(parent))
                .method_46434(10, field_22790 - 30, 80, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!showWarning) {
            super.method_25394(context, mouseX, mouseY, delta);

            context.method_27534(field_22793, class_2561.method_43470("AI Settings"), field_22789 / 2, field_22790 / 2 - 80, 0xFFFFFFFF);

            // Each label sits 12 pixels above its field, for example at centre - 52 for the key
            // field at centre - 40.
            context.method_27535(field_22793, class_2561.method_43470("API Key:"), field_22789 / 2 - 150, field_22790 / 2 - 52, 0xAAAAAAAA);
            context.method_27535(field_22793, class_2561.method_43470("Model:"), field_22789 / 2 - 150, field_22790 / 2 - 17, 0xAAAAAAAA);

            apiKeyField.method_25394(context, mouseX, mouseY, delta);
            modelField.method_25394(context, mouseX, mouseY, delta);
        } else {
            // The overlay replaces the form rather than covering it, so the fields and buttons are
            // not drawn while it shows.
            drawWarningOverlay(context);
        }
    }

    private void drawWarningOverlay(class_332 context) {
        context.method_25294(0, 0, field_22789, field_22790, 0xAA000000);

        int boxWidth = 320;
        int boxHeight = 110;
        // The 320 by 110 box is centred; with field_22789 of 400 it spans x from 40 to 360.
        int x = (field_22789 - boxWidth) / 2;
        int y = (field_22790 - boxHeight) / 2;
        context.method_25294(x, y, x + boxWidth, y + boxHeight, 0xFF202020);

        context.method_27534(field_22793, class_2561.method_43470("⚠ Warning"), field_22789 / 2, y + 10, 0xFFFFFF55);

        context.method_27534(field_22793, class_2561.method_43470("This option is for advanced users only!"), field_22789 / 2, y + 30, 0xFFFFFFFF);
        context.method_27534(field_22793, class_2561.method_43470("Custom API keys may cause errors."), field_22789 / 2, y + 45, 0xFFFFFFFF);
        context.method_27534(field_22793, class_2561.method_43470("Are you sure you want to proceed?"), field_22789 / 2, y + 60, 0xFFFFFFFF);

        // The buttons start 70 pixels left and 10 pixels right of centre, leaving a 20-pixel gap
        // between the two 60-wide buttons. At y + 75 they end 15 pixels above the bottom of the
        // box.
        yesX = field_22789 / 2 - 70;
        yesY = y + 75;
        noX = field_22789 / 2 + 10;
        noY = y + 75;

        drawButton(context, yesX, yesY, buttonW, buttonH, "Yes, Save");
        drawButton(context, noX, noY, buttonW, buttonH, "Cancel");
    }

    private void drawButton(class_332 context, int x, int y, int w, int h, String text) {
        context.method_25294(x, y, x + w, y + h, 0xFF404040);
        // Text is centred using its measured width and placed (h - 8) / 2 down. For a 60 by 20
        // button and text 40 wide, that is 10 across and 6 down.
        context.method_27535(field_22793, class_2561.method_43470(text), x + (w - field_22793.method_27525(class_2561.method_43470(text))) / 2, y + (h - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();

        if (showWarning) {
            if (isInBounds(mouseX, mouseY, yesX, yesY, buttonW, buttonH)) {
                // The values are read as typed. ConfigManager trims them, maps blank ones to
                // defaults and writes the file on each call, so a confirmed save writes the file
                // twice.
                ConfigManager.setApiKey(apiKeyField.method_1882());
                ConfigManager.setModel(modelField.method_1882());
                showWarning = false;
                field_22787.method_1507(parent);
                return true;
            } else if (isInBounds(mouseX, mouseY, noX, noY, buttonW, buttonH)) {
                showWarning = false;
                return true;
            }
            // Clicks outside both buttons are still consumed, so nothing behind the overlay reacts
            // to them.
            return true;
        }

        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        // When method_74231 reports true, method_25419 is called in place of the default key
        // handling.
        if (keyInput.method_74231()) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyInput);
    }

    private boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    private String getEmbeddedKey() {
        // Called from method_25426, so ApiKeyLoader runs each time the form is laid out.
        return ApiKeyLoader.loadApiKey();
    }
}
