// Stand-in for Minecraft's SliderWidget (class_357), not the real thing.
package net.minecraft;

public abstract class class_357 extends class_339 {
    /** The position, 0 at the left end to 1 at the right. */
    protected double field_22753;

    public class_357(int x, int y, int w, int h, class_2561 message, double value) {
        super(x, y, w, h, message);
        field_22753 = value;
    }

    /** The value follows the click's x, inside a 4-pixel border at each end. */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        field_22753 = Math.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        // Both callbacks run on every click here, even when the value did not change, while the
        // real slider applies the value only when it changes.
        method_25344();
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();
}
