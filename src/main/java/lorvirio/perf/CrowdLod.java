package lorvirio.perf;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3887;
import net.minecraft.class_4506;
import net.minecraft.class_970;
import net.minecraft.class_972;
import net.minecraft.class_973;
import net.minecraft.class_978;
import net.minecraft.class_979;
import net.minecraft.class_983;
import net.minecraft.class_998;

/**
 * Crowd LOD: only the nearest players (at least up to a minimum distance) are rendered in full
 * detail; players farther away than that cutoff are rendered simplified, with some feature layers
 * dropped.
 */
public final class CrowdLod {
    /**
     * Static holder; state is the cutoff computed once per tick and read by the per-entity checks
     * below.
     */
    private CrowdLod() {}

    /** A player renders fully at or below this distance²; anyone farther is simplified. */
    private static double cutoffSq = Double.MAX_VALUE;
    private static double[] buf = new double[64];

    public static void tick(class_310 mc) {
        FpPerfConfig c = FpPerf.config;
        if (!c.crowdLod || mc.field_1687 == null || mc.field_1773 == null) {
            cutoffSq = Double.MAX_VALUE;
            return;
        }
        class_243 cam = mc.field_1773.method_19418().method_71156();
        // distances → sort → the cutoff lies halfway between the keep-th and the next nearest
        // player, so the camera moving a little before the next tick does not push the keep-th
        // player past it; never closer than the minimum distance
        int n = 0;
        List<? extends class_1657> players = mc.field_1687.method_18456();
        // Grows to twice the list size so later ticks rarely reallocate; n can never exceed the
        // list size because the camera entity is skipped.
        if (players.size() > buf.length) buf = new double[players.size() * 2];
        for (class_1657 p : players) {
            // The camera entity never takes one of the full-detail slots.
            if (p == mc.method_1560()) continue;
            buf[n++] = p.method_5707(cam);
        }
        int keep = Math.max(0, c.crowdFullDetailPlayers);
        // With no more other players than keep, which includes an empty world, nobody is
        // simplified.
        if (n <= keep) { cutoffSq = Double.MAX_VALUE; return; }
        Arrays.sort(buf, 0, n);
        double min = (double) c.crowdMinDistance * c.crowdMinDistance;
        // Example: keep 3, min distance 16 gives min 256; sorted distances² 100, 400, 900, 1600
        // give a cutoff of 1250, so only the fourth player is simplified. keep 0 leaves only the
        // minimum distance. buf[keep] exists because n > keep.
        cutoffSq = Math.max(min, keep == 0 ? 0.0 : (buf[keep - 1] + buf[keep]) / 2);
    }

    /** Far enough to drop frills. Only player render states count. */
    public static boolean simplified(class_10017 state) {
        // Strictly greater: a player exactly at the cutoff still renders fully.
        return state instanceof class_10055 && state.field_53332 > cutoffSq;
    }

    /** What gets dropped far away. */
    public static boolean droppable(class_3887<?, ?> layer) {
        return layer instanceof class_970
            || layer instanceof class_979
            || layer instanceof class_972
            || layer instanceof class_973
            || layer instanceof class_4506
            || layer instanceof class_983
            || layer instanceof class_998
            || layer instanceof class_978;
    }
}
