package net.minecraft;

// Plain stand-in for one wrapped line of Minecraft text.
public record class_5481(String text) {
}
