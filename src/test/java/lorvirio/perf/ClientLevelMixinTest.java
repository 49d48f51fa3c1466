/*
 * Tests how forced particles spawned through the level's method_74919 are limited. add clears the
 * particle manager, spawns n end_rod particles at (0, 0, z) and reads the live count back. The one
 * test goes through the distance limit, the particle option, serverParticleDistance and
 * serverParticlesFollowSetting in order, and each step keeps the settings left by the step before.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2394;
import net.minecraft.class_310;
import net.minecraft.class_4066;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientLevelMixinTest {
    @TempDir
    Path dir;
    class_310 mc;

    /** Adds n particles at (0, 0, z) to a cleared particle manager and returns how many are alive. */
    int add(int n, boolean force, double z) {
        mc.field_1713.method_48015();
        for (int i = 0; i < n; i++) {
            mc.field_1687.method_74919(new class_2394("end_rod"), force, false, 0, 0, z, 0, 0, 0);
        }
        // method_3052 gives the count as text, so it is parsed.
        return Integer.parseInt(mc.field_1713.method_3052());
    }

    @Test
    void forcedParticleLimits() {
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        mc = new class_310();
        mc.method_1523(false);
        assertEquals(1, add(1, true, 30));
        // A forced particle at 30 survives but one at 100 does not, so the default limit lies
        // between those distances.
        assertEquals(0, add(1, true, 100));
        // The particle option stays at class_4066.field_18199 for the rest of the test.
        mc.field_1690.method_42475().method_41748(class_4066.field_18199);
        // Unforced particles at 100 are not affected by the limit: all 400 are kept.
        assertEquals(400, add(400, false, 100));
        // With the distance set to 0, forced particles are thinned by the option instead. The
        // check accepts any count from 51 to 149 out of 400 rather than one fixed number.
        FpPerf.config.serverParticleDistance = 0;
        int kept = add(400, true, 100);
        assertTrue(kept > 50 && kept < 150, "kept " + kept);
        FpPerf.config.serverParticlesFollowSetting = false;
        // With serverParticlesFollowSetting off and the distance still 0, all 400 forced particles
        // at 100 survive.
        assertEquals(400, add(400, true, 100));
    }
}
