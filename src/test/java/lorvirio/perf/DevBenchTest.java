/*
 * Starts the client with the fpperf.bench property and renders frames until the bench stops the
 * client. It then checks what the run leaves behind: six screenshots, the settings it ends with,
 * an options flag, the open settings screen, and how many server commands were run.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DevBenchTest {
    @Test
    void benchRunsItsScheduleAndQuits(@TempDir Path dir) {
        System.setProperty("fpperf.bench", "true");
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        class_310 mc = new class_310();
        // Set away from the values the bench ends with, so the later asserts show that the bench
        // sets cullModels true and the distance to 64 whatever it found.
        FpPerf.config.cullModels = false;
        FpPerf.config.serverParticleDistance = 0;
        // The 5000-frame cap ends the loop even if the bench never quits.
        for (int i = 0; i < 5000 && mc.isRunning(); i++) mc.method_1523(true);
        assertFalse(mc.isRunning());
        for (String s : new String[]{"bench_off", "bench_off2", "bench_on", "bench_back_off", "bench_back_on", "bench_screen"})
            assertTrue(Files.exists(dir.resolve("screenshots/" + s + ".png")), s);
        assertTrue(FpPerf.config.cullModels);
        assertEquals(64, FpPerf.config.serverParticleDistance);
        assertFalse(mc.field_1690.field_1842);
        assertInstanceOf(FpPerfScreen.class, mc.field_1755);
        // the scene batch (7 + 4000 + 9 + 1 + 8) and 8 later tp/particle commands
        assertEquals(4033, mc.method_1576().method_3734().count);
    }
}
