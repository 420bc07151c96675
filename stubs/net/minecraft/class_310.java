package net.minecraft;

// Plain stand-in for Minecraft's client: it opens screens at a fixed GUI size and renders nothing.
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_309 field_1774 = new class_309();
    public final class_327 textRenderer = new class_327();
    public final int width = 427, height = 240;
    public class_437 screen;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }
}
