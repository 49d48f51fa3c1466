// Stand-in for Minecraft's DisplayEntity (class_8113), not the real thing: position, interpolated transformation, and the item, text and block kinds.
package net.minecraft;

import java.util.List;

public abstract class class_8113 extends class_1297 {
    private class_4590 last = class_4590.IDENTITY, now = class_4590.IDENTITY;
    private final class_8229 renderState = new class_8229(p -> last.lerp(now, p));

    protected class_8113(double x, double y, double z) {
        super(x, y, z);
    }

    public boolean method_61402() {
        return false;
    }

    public class_8229 method_49777() {
        return renderState;
    }

    /** Sets the transformation; it is reached in full at the end of the current tick. */
    public void setTransformation(class_4590 t) {
        // The change always takes exactly one tick here, where the real display interpolates over
        // the start and duration it is given.
        now = t;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        last = now;
    }

    public record class_8229(class_8227 comp_1328) {
    }

    /** The transformation between the last tick (0) and this one (1). */
    public interface class_8227 {
        class_4590 method_48888(float partial);
    }

    public static class class_8122 extends class_8113 {
        private class_8226 data;

        public class_8122(double x, double y, double z, class_1799 item) {
            super(x, y, z);
            setItem(item);
        }

        public class_8226 method_49782() {
            return data;
        }

        public void setItem(class_1799 item) {
            data = new class_8226(item, "none");
        }

        public record class_8226(class_1799 comp_1322, String comp_1323) {
        }
    }

    public static class class_8123 extends class_8113 {
        private class_2561 text;
        private class_8124 lines;

        public class_8123(double x, double y, double z, class_2561 text) {
            super(x, y, z);
            this.text = text;
        }

        public void setText(class_2561 text) {
            this.text = text;
            lines = null;
        }

        /** The text split into lines, 6 pixels a character; kept until the text changes. */
        public class_8124 lines() {
            if (lines == null) {
                List<String> split = List.of(text.getString().split("\n"));
                // Splits only at newlines, where the real text display wraps to its line width
                // using the font's glyph widths; "Hello" and "world" give two lines, 5 × 6 = 30
                // pixels wide.
                lines = new class_8124(split, 6 * split.stream().mapToInt(String::length).max().orElse(0));
            }
            return lines;
        }

        public record class_8124(List<String> comp_1247, int comp_1248) {
        }
    }

    public static class class_8115 extends class_8113 {
        public class_8115(double x, double y, double z) {
            super(x, y, z);
        }
    }
}
