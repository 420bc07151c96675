package net.minecraft;

// Plain stand-in for Minecraft's text field: it draws its text, or its label greyed while empty.
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private int maxLength = 32;
    private String text = "";

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        // Unlike Minecraft's field, this does not cut text already longer than the new limit; only
        // later method_1852 calls truncate.
        this.maxLength = maxLength;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        boolean empty = text.isEmpty();
        context.method_27535(textRenderer, empty ? message : class_2561.method_43470(text), x + 4, y + (height - 8) / 2, empty ? 0xFF808080 : 0xFFE0E0E0);
    }
}
