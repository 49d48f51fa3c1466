/*
 * Tests DisplayCull's skipping of item, text and block displays in three ways: full client frames,
 * direct shouldCull calls with a fixed frustum, and the item and text display renderers. The
 * renderers measure each display's local radius and store it through DisplayCull.Access together
 * with a key. A display is only skipped after a radius has been measured. The radius is measured
 * again only when the stored key changes.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10038;
import net.minecraft.class_10071;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4590;
import net.minecraft.class_4604;
import net.minecraft.class_8113;
import net.minecraft.class_8138;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayCullTest {
    /**
     * Adds one item, one text and one block display at (0, 0, z) to the level.
     */
    static List<class_8113> row(class_310 mc, double z) {
        List<class_8113> r = List.of(new class_8113.class_8122(0, 0, z, new class_1799("stone", 1)),
                new class_8113.class_8123(0, 0, z, class_2561.method_43470("Hello\nworld")), new class_8113.class_8115(0, 0, z));
        r.forEach(mc.field_1687::add);
        return r;
    }

    @Test
    void onlyFarBehindDisplaysAreSkippedOnceMeasured(@TempDir Path dir) {
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        class_310 mc = new class_310();
        // z -4.4: out of view but within radius + 3 of the camera for all three kinds
        Set<class_8113> kept = new HashSet<>(row(mc, 6)), all = new HashSet<>(row(mc, -40));
        kept.addAll(row(mc, -4.4));
        all.addAll(kept);
        mc.method_1523(false); // no radius measured yet: all drawn, and measured
        assertEquals(all, mc.drawn.keySet());
        // The first frame measured every radius, so now the -40 row is dropped.
        mc.method_1523(false);
        assertEquals(kept, mc.drawn.keySet());
        // Nothing is skipped while cullModels is off. The setting is restored afterwards because
        // FpPerf.config is shared by every test.
        FpPerf.config.cullModels = false;
        mc.method_1523(false);
        assertEquals(all, mc.drawn.keySet());
        FpPerf.config.cullModels = true;
    }

    static boolean culled(class_8113 d) {
        // Uses a frustum from a fresh camera with 70 and 16/9, and a camera position of (0, 0, 0).
        return DisplayCull.shouldCull(d, new class_4604(new class_4184(), 70f, 16f / 9), 0, 0, 0);
    }

    @Test
    void cullNeedsAMeasuredRadiusAndSpansBothEndsOfTheInterpolation() {
        var d = new class_8113.class_8115(0, 0, -40);
        var a = (DisplayCull.Access) d;
        assertFalse(culled(d)); // NaN
        // A negative radius is treated like no measurement, and nothing is culled.
        a.fpperf$setLocalRadius(null, -1f);
        assertFalse(culled(d));
        a.fpperf$setLocalRadius(null, 1f);
        // The method_5773 tick turns this transformation, whose second vector is -40 on every
        // axis, into last tick's end of the interpolation. The identity set next becomes this
        // tick's end.
        d.setTransformation(new class_4590(new Vector3f(), new Vector3f(-40f)));
        d.method_5773();
        d.setTransformation(class_4590.IDENTITY);
        assertFalse(culled(d)); // last tick's end is large
        d.method_5773();
        // After a second tick both ends are the identity, so a radius-1 display 40 behind the
        // camera is culled.
        assertTrue(culled(d));
        // Only this tick's end changes, to a first vector of (0, 0, 40), and that alone keeps the
        // display drawn.
        d.setTransformation(new class_4590(new Vector3f(0, 0, 40), new Vector3f(1f)));
        assertFalse(culled(d)); // this tick's end is large
    }

    static void render(class_8113 d) {
        // Any display that is not an item display is cast to a text display, so block displays
        // must not be passed here.
        if (d instanceof class_8113.class_8122 i) new class_8138.class_8140().method_62408(i, new class_10038(), 1f);
        else new class_8138.class_8141().method_62409((class_8113.class_8123) d, new class_10071(), 1f);
    }

    /**
     * Renders once to measure, then overwrites the radius with 9 under the same key as a marker. A
     * second render must leave both the key and the 9 in place. After change runs, a third render
     * must store a new key and the changed radius.
     */
    static void measuredAgainOnlyAfter(Runnable change, class_8113 d, float radius, float changed) {
        var a = (DisplayCull.Access) d;
        render(d);
        assertEquals(radius, a.fpperf$localRadius(), 1e-3f);
        Object key = a.fpperf$radiusKey();
        a.fpperf$setLocalRadius(key, 9f);
        render(d);
        assertSame(key, a.fpperf$radiusKey());
        assertEquals(9f, a.fpperf$localRadius());
        change.run();
        render(d);
        assertNotSame(key, a.fpperf$radiusKey());
        assertEquals(changed, a.fpperf$localRadius(), 1e-3f);
    }

    @Test
    void radiusIsMeasuredAgainOnlyWhenTheItemOrTextLayoutChanges() {
        var item = new class_8113.class_8122(0, 0, 0, new class_1799("stone", 1));
        // The stone item measures 0.866 + 0.87, and the emptied stack measures 0.
        measuredAgainOnlyAfter(() -> item.setItem(class_1799.EMPTY), item, 0.866f + 0.87f, 0f);
        var text = new class_8113.class_8123(0, 0, 0, class_2561.method_43470("Hello\nworld"));
        // The two-line text measures 0.765, and the one-line "Hi" measures 0.43.
        measuredAgainOnlyAfter(() -> text.setText(class_2561.method_43470("Hi")), text, 0.765f, 0.43f);
    }
}
