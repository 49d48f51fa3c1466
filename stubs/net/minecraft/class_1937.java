// Stand-in for Minecraft's World (class_1937), not the real thing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    public final class_5819 field_9229 = new class_5819();
    protected final List<class_1297> entities = new ArrayList<>();
}
