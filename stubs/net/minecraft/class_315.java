// Stand-in for Minecraft's GameOptions (class_315), not the real thing.
package net.minecraft;

/**
 * Options start at the fixed values below; unlike Minecraft, nothing is loaded from or saved to
 * options.txt.
 */
public class class_315 {
    public boolean field_1842, field_1837;
    private final class_7172<Integer> maxFps = new class_7172<>(120);
    private final class_7172<Boolean> vsync = new class_7172<>(true);
    private final class_7172<class_4063> graphics = new class_7172<>(class_4063.field_18163);
    private final class_7172<class_9927> inactivityFps = new class_7172<>(class_9927.field_52742);
    private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);

    /** Max frames per second; 260 means unlimited. */
    public class_7172<Integer> method_42524() { return maxFps; }
    public class_7172<Boolean> method_42433() { return vsync; }
    public class_7172<class_4063> method_42528() { return graphics; }
    public class_7172<class_9927> method_61970() { return inactivityFps; }
    public class_7172<class_4066> method_42475() { return particles; }
}
