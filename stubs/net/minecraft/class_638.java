// Stand-in for Minecraft's ClientWorld (class_638), not the real thing.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    private final class_310 field_3729;

    public class_638(class_310 client) {
        this.field_3729 = client;
    }

    public void add(class_1297 entity) {
        entities.add(entity);
    }

    public List<class_1657> method_18456() {
        return entities.stream().filter(e -> e instanceof class_1657).map(e -> (class_1657) e).toList();
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    /** The particle setting from the options. */
    protected class_4066 method_74918(boolean alwaysShow) {
        return field_3729.field_1690.method_42475().method_41753();
    }

    public void method_74919(class_2394 effect, boolean force, boolean alwaysShow,
                             double x, double y, double z, double dx, double dy, double dz) {
        // Every call adds one particle whatever the flags, place and speed, where the real world
        // uses them to place the particle and to decide whether it spawns.
        field_3729.field_1713.add(effect);
    }

    public void tick() {
        entities.forEach(class_1297::method_5773);
    }
}
