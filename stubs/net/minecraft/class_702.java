// Stand-in for Minecraft's ParticleManager (class_702), not the real thing: counts the particles alive, each living 20 ticks.
package net.minecraft;

import java.util.ArrayDeque;

public class class_702 {
    private static final int LIFETIME = 20;
    /** The tick each living particle was added at, oldest first. */
    private final ArrayDeque<Long> born = new ArrayDeque<>();
    private long ticks;

    public void add(class_2394 effect) {
        born.add(ticks);
    }

    public void tick() {
        ticks++;
        while (!born.isEmpty() && ticks - born.peek() >= LIFETIME) born.poll();
    }

    public String method_3052() {
        return String.valueOf(born.size());
    }

    public void method_48015() {
        born.clear();
    }
}
