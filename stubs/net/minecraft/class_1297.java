// Stand-in for Minecraft's Entity (class_1297), not the real thing.
package net.minecraft;

public class class_1297 {
    /** The position at the last tick. */
    public double field_6014, field_6036, field_5969;
    private double x, y, z;
    public float yaw, pitch;

    public class_1297(double x, double y, double z) {
        method_5808(x, y, z, 0f, 0f);
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** Moves the entity, keeping the last tick's position. */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity and turns it, last tick's position included. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double method_5707(class_243 v) {
        return v.method_1028(x, y, z);
    }

    /** One tick: the last tick's position catches up. */
    public void method_5773() {
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
    }
}
