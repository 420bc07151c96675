package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Plain stand-in for Minecraft's draw context: it draws nothing and records each text with its
// position and colour, so a host can print the frame.
public class class_332 {
    public record Drawn(int x, int y, int color, String text) {
    }

    public final List<Drawn> texts = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_35720(class_327 textRenderer, class_5481 line, int x, int y, int color) {
        texts.add(new Drawn(x, y, color, line.text()));
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        texts.add(new Drawn(x, y, color, text.getString()));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color);
    }
}
