// Stand-in for Minecraft's Random (class_5819), not the real thing.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random = new Random();

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }
}
