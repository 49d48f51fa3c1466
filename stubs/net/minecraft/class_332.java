// Stand-in for Minecraft's DrawContext (class_332), not the real thing: records the text drawn instead of drawing it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** The text drawn, in order. */
    public final List<String> texts = new ArrayList<>();

    /**
     * Ignores the renderer, position and color and keeps only the string, where the real call
     * draws the text centered with a shadow.
     */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        texts.add(text.getString());
    }
}
