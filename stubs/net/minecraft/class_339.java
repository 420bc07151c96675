package net.minecraft;

// Plain stand-in for Minecraft's widget: a labelled box on the screen.
public abstract class class_339 {
    /**
     * Position and size are fixed once built here, while Minecraft's widget can be moved and
     * resized later.
     */
    protected final int x, y, width, height;
    protected final class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    void onClick() {
    }

    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
