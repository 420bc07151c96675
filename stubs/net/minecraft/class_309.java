package net.minecraft;

// Plain stand-in for Minecraft's keyboard: the clipboard is a field the host reads.
public class class_309 {
    public String clipboard;

    public void method_1455(String text) {
        clipboard = text;
    }
}
