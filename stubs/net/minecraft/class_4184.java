// Stand-in for Minecraft's Camera (class_4184), not the real thing: follows the camera entity.
package net.minecraft;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    public float yaw, pitch;

    public class_243 method_71156() {
        return pos;
    }

    public void update(class_1297 entity) {
        // Uses the entity's own position, with no eye height and no tick interpolation; the real
        // camera adds both.
        pos = new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321());
        yaw = entity.yaw;
        pitch = entity.pitch;
    }
}
