// Stand-in for Minecraft's MathHelper (class_3532), not the real thing.
package net.minecraft;

public final class class_3532 {
    public static int method_15340(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
