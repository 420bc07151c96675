package net.minecraft;

// Plain stand-in for Minecraft's key binding: held while the host holds its key down.
public class class_304 {
    public final String translationKey;
    public final int key;
    public boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int key, class_11900 category) {
        this.translationKey = translationKey;
        this.key = key;
    }

    public boolean method_1434() {
        return pressed;
    }

    public enum class_11900 {
        field_62556
    }
}
