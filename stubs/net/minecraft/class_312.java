// Stand-in for Minecraft's Mouse (class_312), not the real thing.
package net.minecraft;

public class class_312 {
    public boolean locked;

    public void method_1610() {
        // This stub only sets the flag. Minecraft also grabs the cursor through GLFW, and does
        // nothing while the window is unfocused.
        locked = true;
    }
}
