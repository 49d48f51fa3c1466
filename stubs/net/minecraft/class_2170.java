// Stand-in for Minecraft's CommandManager (class_2170), not the real thing: logs each command; runs no game logic.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_2170 {
    private static final Logger LOG = LoggerFactory.getLogger("server");
    public int count;

    public void method_44252(class_2168 source, String command) {
        count++;
        LOG.debug("/{}", command);
    }
}
