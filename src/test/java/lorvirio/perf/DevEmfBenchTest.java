/*
 * Runs the EMF bench (fpperf.emfbench) until it stops the client. It checks that the bench starts
 * with optimizeEmf off, saves the original and optimized screenshots, ends with the setting on,
 * and has reloaded resources, since method_1478 then returns a different object.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DevEmfBenchTest {
    @Test
    void emfBenchRunsItsScheduleAndQuits(@TempDir Path dir) {
        System.setProperty("fpperf.emfbench", "true");
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        class_310 mc = new class_310();
        // starts with simplification off whatever the config file says
        assertFalse(FpPerf.config.optimizeEmf);
        class_3300 before = mc.method_1478();
        // At most 5000 frames, each given true, as in the other bench test.
        for (int i = 0; i < 5000 && mc.isRunning(); i++) mc.method_1523(true);
        assertFalse(mc.isRunning());
        for (String s : new String[]{"emf_pack_orig", "emf_pack_opt"})
            assertTrue(Files.exists(dir.resolve("screenshots/" + s + ".png")), s);
        assertTrue(FpPerf.config.optimizeEmf);
        assertNotSame(before, mc.method_1478());
        // the scene batch (10 + 48 + 12 + 8) and "tick freeze"
        assertEquals(79, mc.method_1576().method_3734().count);
    }
}
