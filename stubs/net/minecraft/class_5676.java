// Stand-in for Minecraft's CyclingButtonWidget (class_5676), not the real thing: the on/off kind.
package net.minecraft;

import java.util.function.Function;

/**
 * Holds only a boolean, where the real widget is generic over a list of values.
 */
public class class_5676 extends class_339 {
    private final class_2561 label;
    private final Function<Boolean, class_7919> tooltips;
    private final class_5679 callback;
    private boolean value;

    private class_5676(int x, int y, int w, int h, class_2561 label, boolean value,
                       Function<Boolean, class_7919> tooltips, class_5679 callback) {
        super(x, y, w, h, label);
        this.label = label;
        this.tooltips = tooltips;
        this.callback = callback;
        this.value = value;
        show();
    }

    public static class_5677 method_32614(boolean initial) {
        return new class_5677(initial);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        value = !value;
        show();
        callback.onValueChange(this, value);
    }

    private void show() {
        // A literal English string here, where the real widget builds translated option text, so
        // other languages show other words.
        method_25355(class_2561.method_43470(label.getString() + ": " + (value ? "ON" : "OFF")));
        method_47400(tooltips.apply(value));
    }

    public static class class_5677 {
        private final boolean initial;
        private Function<Boolean, class_7919> tooltips = v -> null;

        private class_5677(boolean initial) {
            this.initial = initial;
        }

        public class_5677 method_32618(Function<Boolean, class_7919> tooltips) {
            this.tooltips = tooltips;
            return this;
        }

        public class_5676 method_32617(int x, int y, int w, int h, class_2561 label, class_5679 callback) {
            return new class_5676(x, y, w, h, label, initial, tooltips, callback);
        }
    }

    public interface class_5679 {
        void onValueChange(class_5676 button, Boolean value);
    }
}
