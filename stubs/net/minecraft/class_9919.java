// Stand-in for Minecraft's FramerateLimitTracker (class_9919), not the real thing: the limit is the max-fps option.
package net.minecraft;

public class class_9919 {
    private final class_315 options;

    public class_9919(class_315 options) {
        this.options = options;
    }

    public int method_61937() {
        // Always the option's value, where the real tracker lowers it in some states, such as a
        // minimized window.
        return options.method_42524().method_41753();
    }

    public String method_66514() {
        return "max fps option";
    }
}
