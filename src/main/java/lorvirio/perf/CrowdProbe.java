package lorvirio.perf;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_8113;

/**
 * Measures the frame time from the same camera position while hiding one entity category at a
 * time, then reports how much time each category costs compared to drawing everything.
 */
public final class CrowdProbe {
    private CrowdProbe() {}

    private static final String[] NAMES = {
        "全部照畫", "藏 ItemDisplay（模型骨頭）", "藏 TextDisplay（浮空字）", "藏 BlockDisplay",
        "藏其他玩家", "藏其他生物（怪／NPC／盔甲座）", "藏全部實體", "全部照畫（複測）",
    };

    private static final long SETTLE_NS = 700_000_000L;   // 700 ms: let the new phase settle before measuring
    private static final long MEASURE_NS = 3_000_000_000L; // 3 s: measurement window per phase
    private static int phase = -1;
    private static long phaseStart;
    private static long measureFrames;
    private static long measureStart;
    /**
     * One average frame time per NAMES entry; the index is the phase number.
     */
    private static final double[] ms = new double[NAMES.length];

    public static void start() {
        phase = 0;
        phaseStart = System.nanoTime();
        measureFrames = 0;
        measureStart = 0;
        class_310 mc = class_310.method_1551();
        // Indexed by category(), so the six buckets 0 to 5.
        int[] n = new int[6];
        if (mc.field_1687 != null) for (class_1297 e : mc.field_1687.method_18112()) n[category(e)]++;
        // The duration estimate allows 4 s per phase, covering the 0.7 s settle plus the 3 s
        // window; eight phases come to 32 s.
        say(String.format(Locale.ROOT,
            "[fpperf] 開始量測，原地別動約 %d 秒。ItemDisplay %d、TextDisplay %d、BlockDisplay %d、玩家 %d、其他生物 %d、其他 %d",
            NAMES.length * 4, n[1], n[2], n[3], n[4], n[5], n[0]));
    }

    /** Which phase bucket an entity belongs to: 1 = ItemDisplay, 2 = TextDisplay, 3 = BlockDisplay,
     *  4 = players, 5 = other living entities, 0 = everything else. */
    private static int category(class_1297 e) {
        if (e instanceof class_8113.class_8122) return 1;
        if (e instanceof class_8113.class_8123) return 2;
        if (e instanceof class_8113.class_8115) return 3;
        if (e instanceof class_1657) return 4;
        if (e instanceof class_1309) return 5;
        return 0;
    }

    /** Which entities this phase hides (the camera entity is never hidden; second to last = hide everything). */
    public static boolean hidden(class_1297 e) {
        // Phase -1 means idle; phase 0 and the last phase draw everything as the baselines.
        if (phase < 1 || phase >= NAMES.length - 1) return false;
        var mc = class_310.method_1551();
        if (e == mc.method_1560()) return false;
        // The hide-everything phase includes category 0 as well.
        if (phase == NAMES.length - 2) return true;
        // Phases 1 to 5 match the category numbers, so phase n hides exactly category n.
        return category(e) == phase;
    }

    /** Advances the probe; counts one frame per call. */
    public static void onFrame() {
        if (phase < 0) return;
        long now = System.nanoTime();
        if (now - phaseStart < SETTLE_NS) return; // wait for the phase to settle before counting
        // The first frame after settling only opens the window and is not counted, so the frame
        // count covers the elapsed span.
        if (measureStart == 0) { measureStart = now; measureFrames = 0; return; }
        measureFrames++;
        if (now - measureStart < MEASURE_NS) return;
        // Example: 3,000,000,000 ns over 150 frames gives 20 ms per frame. measureFrames is at
        // least 1 here.
        ms[phase] = (now - measureStart) / 1e6 / measureFrames;
        phase++;
        phaseStart = now;
        // Zero marks the window as closed, so the next phase waits out its own settle time first.
        measureStart = 0;
        if (phase >= NAMES.length) {
            phase = -1;
            report();
        }
    }

    private static void report() {
        // Averaging the opening and repeated full-render runs evens out drift over the whole
        // probe.
        double base = (ms[0] + ms[NAMES.length - 1]) / 2; // baseline: average of both full-render runs
        StringBuilder sb = new StringBuilder("[fpperf] 結果（全開平均 ")
            .append(String.format(Locale.ROOT, "%.1f ms＝%.0f FPS", base, 1000 / base)).append("）");
        say(sb.toString());
        for (int i = 0; i < NAMES.length; i++) {
            // Saving is the baseline minus the phase time; the two full-render rows show none.
            String line = String.format(Locale.ROOT, "  %s：%.1f ms（%.0f FPS）%s",
                NAMES[i], ms[i], 1000 / ms[i],
                (i == 0 || i == NAMES.length - 1)
                    ? "" : String.format(Locale.ROOT, " → 省 %.1f ms", base - ms[i]));
            say(line);
        }
    }

    private static void say(String s) {
        FpPerf.LOG.info(s);
        var mc = class_310.method_1551();
        // Chat only when a player exists; the log always gets the line.
        if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470(s), false);
    }
}
