/*
 * Tests the frame limit the client's limiter reports through method_61937, with the window in and
 * out of focus. With focus the limit is the options' value, 120 here. Without focus it is the
 * background cap, which backgroundFps 0 turns off.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FramerateLimitTrackerMixinTest {
    @TempDir
    Path dir;

    @Test
    void backgroundCap() {
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        class_310 mc = new class_310();
        var limiter = mc.method_61964();
        assertEquals(120, limiter.method_61937());
        mc.onWindowFocusChanged(false);
        // The default background cap is 30.
        assertEquals(30, limiter.method_61937());
        mc.field_1690.method_42524().method_41748(20);
        // The lower value wins: a limit of 20 stays 20 under a cap of 30.
        assertEquals(20, limiter.method_61937());
        mc.field_1690.method_42524().method_41748(120);
        FpPerf.config.backgroundFps = 0;
        assertEquals(120, limiter.method_61937());
    }
}
