package net.minecraft;

import org.lwjgl.glfw.GLFW;

// Plain stand-in for Minecraft's key input: a GLFW key code.
public record class_11908(int key) {
    public boolean method_74230() {
        return key == GLFW.GLFW_KEY_ENTER;
    }

    public boolean method_74231() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
