// Stand-in for Minecraft's ClickableWidget (class_339), not the real thing: a widget with a place, a message and a tooltip.
package net.minecraft;

public abstract class class_339 {
    public final int x, y, width, height;
    private class_2561 message;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_7919 tooltip() {
        return tooltip;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** A click: taken when it falls on the widget. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button counts and there is no active or visible check here, while the real
        // widget needs both and plays a click sound.
        if (mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(null, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
