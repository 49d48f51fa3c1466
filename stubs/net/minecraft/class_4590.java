// Stand-in for Minecraft's AffineTransformation (class_4590), not the real thing: translation and scale only.
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class class_4590 {
    public static final class_4590 IDENTITY = new class_4590(new Vector3f(), new Vector3f(1f));
    private final Vector3f translation, scale;

    public class_4590(Vector3fc translation, Vector3fc scale) {
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }

    public Vector3f method_35865() {
        return new Vector3f(translation);
    }

    public Vector3f method_35866() {
        return new Vector3f(scale);
    }

    /** The transformation a share p of the way from this one to another. */
    public class_4590 lerp(class_4590 to, float p) {
        return new class_4590(translation.lerp(to.translation, p, new Vector3f()), scale.lerp(to.scale, p, new Vector3f()));
    }
}
