package net.minecraft;

// Plain stand-in for Minecraft's mouse click: a left click at x, y.
public record class_11909(double comp_4798, double comp_4799) {
}
