// Stand-in for Minecraft's ItemStack (class_1799), not the real thing: an item id and a count.
package net.minecraft;

public record class_1799(String method_7909, int count) {
    public static final class_1799 EMPTY = new class_1799("air", 0);

    public boolean method_7960() {
        return count <= 0 || method_7909.equals("air");
    }
}
