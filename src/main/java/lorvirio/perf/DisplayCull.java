/*
 * Decides whether a display entity can be skipped this frame. It takes the entity's cached local
 * radius through Access, grows it by the larger of the start and end transforms plus a margin, and
 * builds a box that spans the previous and current positions. The entity is kept when culling is
 * off, data is missing, the camera is near, or the frustum accepts the box. Public counters record
 * checks and culls.
 */
package lorvirio.perf;

import net.minecraft.class_238;
import net.minecraft.class_4590;
import net.minecraft.class_4604;
import net.minecraft.class_8113;

import org.joml.Vector3fc;

/**
 * Display 實體的視錐剔除判定。
 * 包圍半徑取插值起點與終點兩個變換中較大者，再加安全淨空；相機夠近時一律不剔除。
 */
public final class DisplayCull {
    /**
     * Static-only; never instantiated.
     */
    private DisplayCull() {
    }

    /** 安全淨空（block）。 */
    private static final double MARGIN = 0.75;
    /** 相機離包圍盒在「半徑＋此距離」之內一律不剔除（block）。 */
    private static final double FORCE_RENDER = 3.0;

    /**
     * Display 實體上的區域半徑快取。
     */
    public interface Access {
        float fpperf$localRadius();

        void fpperf$setLocalRadius(Object key, float r);

        Object fpperf$radiusKey();
    }

    /** 統計：被剔除的數量與檢查過的數量。 */
    public static int culled, checked;
    /** -Dfpperf.bench 時為 16，否則 0。 */
    public static int debugLogs = Boolean.getBoolean("fpperf.bench") ? 16 : 0;

    /**
     * Returns false early when culling is disabled, when method_61402 is true, when there is no
     * valid radius, or when the render state is null.
     */
    public static boolean shouldCull(class_8113 d, class_4604 frustum, double camX, double camY, double camZ) {
        if (!FpPerf.config.cullModels || d.method_61402()) return false;
        float local = ((Access) d).fpperf$localRadius();
        // Written as !(x >= 0) so that NaN, for which every comparison is false, is also rejected.
        if (!(local >= 0f)) return false; // NaN 或負值（還沒算出半徑）都不剔除
        class_8113.class_8229 rs = d.method_49777();
        if (rs == null) return false;
        // Counts only entities that passed every early return.
        ++checked;
        // 取插值起點與終點兩個變換中較大的半徑
        double r = Math.max(reach(rs.comp_1328().method_48888(0f), local),
                reach(rs.comp_1328().method_48888(1f), local)) + MARGIN;
        // 包住上一 tick 與目前位置的範圍
        double x0 = Math.min(d.field_6014, d.method_23317());
        double x1 = Math.max(d.field_6014, d.method_23317());
        double y0 = Math.min(d.field_6036, d.method_23318());
        double y1 = Math.max(d.field_6036, d.method_23318());
        double z0 = Math.min(d.field_5969, d.method_23321());
        double z1 = Math.max(d.field_5969, d.method_23321());
        // For example, local radius 1 with identity transforms gives r = 1 + 0.75 = 1.75 and near
        // = 4.75. A camera 4 blocks from the box has d2 = 16 ≤ 22.56, so the entity is not culled.
        double near = r + FORCE_RENDER;
        // 相機到該範圍的距離在 near 以內就一律不剔除
        double dx = Math.max(0.0, Math.max(x0 - camX, camX - x1));
        double dy = Math.max(0.0, Math.max(y0 - camY, camY - y1));
        double dz = Math.max(0.0, Math.max(z0 - camZ, camZ - z1));
        // Compared as squared values, so no square root is needed.
        double d2 = dx * dx + dy * dy + dz * dz;
        double force2 = near * near;
        if (d2 <= force2) return false;
        // The box is inflated by r on every side; if method_23093 accepts it, the entity is kept.
        if (frustum.method_23093(new class_238(x0 - r, y0 - r, z0 - r, x1 + r, y1 + r, z1 + r))) return false;
        ++culled;
        return true;
    }

    /** 平移長度加上最大軸縮放乘區域半徑。 */
    private static double reach(class_4590 t, float local) {
        // For example, translation (3, 4, 0) and scale (2, −3, 1) give 5 + 3 × local. Negative
        // scales count by their magnitude.
        Vector3fc tr = t.method_35865();
        Vector3fc s = t.method_35866();
        double maxScale = Math.max(Math.abs(s.x()), Math.max(Math.abs(s.y()), Math.abs(s.z())));
        return tr.length() + maxScale * local;
    }

    /** 原點到包圍盒最遠角的距離。 */
    public static float farthestCorner(class_238 b) {
        // Takes the larger absolute bound on each axis. For example, a box from (−1, 0, −2) to (3,
        // 2, 1) gives 3, 2 and 2, so √17 ≈ 4.12.
        double x = Math.max(Math.abs(b.field_1323), Math.abs(b.field_1320));
        double y = Math.max(Math.abs(b.field_1322), Math.abs(b.field_1325));
        double z = Math.max(Math.abs(b.field_1321), Math.abs(b.field_1324));
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
}
