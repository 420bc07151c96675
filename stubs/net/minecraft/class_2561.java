package net.minecraft;

// Plain stand-in for Minecraft's text.
public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    // the plain text, its pieces included
    String getString();
}
