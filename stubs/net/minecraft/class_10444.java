// Stand-in for Minecraft's ItemRenderState (class_10444), not the real thing: an item model is a unit cube around the origin.
package net.minecraft;

public class class_10444 {
    private class_238 box;

    public void update(class_1799 item) {
        box = item.method_7960() ? null : new class_238(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5);
    }

    public boolean method_65606() {
        return box == null;
    }

    public class_238 method_72173() {
        return box;
    }
}
