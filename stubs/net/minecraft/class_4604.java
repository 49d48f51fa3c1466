// Stand-in for Minecraft's Frustum (class_4604), not the real thing: the camera's view cone, tested with JOML.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
    private final FrustumIntersection view;
    private final double x, y, z;

    /** Yaw 0 looks along +z, yaw 90 along -x; a positive pitch looks down. */
    public class_4604(class_4184 camera, float fovDegrees, float aspect) {
        class_243 p = camera.method_71156();
        x = p.field_1352;
        y = p.field_1351;
        z = p.field_1350;
        double yaw = Math.toRadians(camera.yaw), pitch = Math.toRadians(camera.pitch);
        // Builds its own projection and view from the camera's yaw and pitch, where the real
        // Frustum is made from the renderer's matrices and given its position separately.
        view = new FrustumIntersection(new Matrix4f()
                .perspective((float) Math.toRadians(fovDegrees), aspect, 0.05f, 1024f)
                .lookAlong((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch),
                        (float) (Math.cos(yaw) * Math.cos(pitch)), 0f, 1f, 0f));
    }

    public boolean method_23093(class_238 b) {
        return view.testAab((float) (b.field_1323 - x), (float) (b.field_1322 - y), (float) (b.field_1321 - z),
                (float) (b.field_1320 - x), (float) (b.field_1325 - y), (float) (b.field_1324 - z));
    }
}
