// Stand-in for Minecraft's ClientPlayerEntity (class_746), not the real thing: the local player, whose chat prints.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 extends class_1657 {
    /** The chat lines shown to the player, oldest first. */
    public final List<String> chat = new ArrayList<>();

    public class_746(double x, double y, double z) {
        super(x, y, z);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // Overlay messages go to the chat list too, where the real player shows them above the
        // hotbar instead.
        chat.add(message.getString());
        System.out.println("[CHAT] " + message.getString());
    }
}
