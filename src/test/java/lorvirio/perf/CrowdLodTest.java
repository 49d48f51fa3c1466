/*
 * Tests crowd level of detail on the client. start adds, once, six players at shuffled distances
 * and one non-player mob. frame writes the three crowd settings into FpPerf.config, ticks, and
 * renders one frame. Each check then reads the render state recorded in mc.drawn: an empty
 * field_61823 marks a player drawn without shadow, and layersDrawn lists the feature layers that
 * ran. The tests share this static client and its players.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10017;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrowdLodTest {
    static class_310 mc;
    /**
     * Kept in insertion order 50, 5, 30, 10, 40, 20, so index 3 is the player at 10, which the
     * last check of cutoffRules uses.
     */
    static final List<class_1657> players = new ArrayList<>();
    static final class_1309 mob = new class_1309(0, 0, 50);

    @BeforeAll
    static void start(@TempDir Path dir) {
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        mc = new class_310();
        // out of order, so the cutoff has to sort the distances
        for (int d : new int[] {50, 5, 30, 10, 40, 20}) players.add(new class_1657(0, 0, d));
        players.forEach(mc.field_1687::add);
        mc.field_1687.add(mob);
    }

    static void frame(boolean crowdLod, int count, int min) {
        FpPerf.config.crowdLod = crowdLod;
        FpPerf.config.crowdFullDetailPlayers = count;
        FpPerf.config.crowdMinDistance = min;
        // The cutoff is taken at the tick, as the last check in cutoffRules shows. So frame ticks
        // before it renders, which lets the new settings apply to that frame.
        mc.method_1574();
        mc.method_1523(false);
    }

    /** Distances of the players drawn without shadow. */
    static List<Integer> simplified(int count, int min) {
        frame(true, count, min);
        // Players sit at (0, 0, d), so method_23321 gives back d. Sorting makes the result
        // independent of list order.
        return players.stream().filter(p -> mc.drawn.get(p).field_61823.isEmpty())
                .map(p -> (int) p.method_23321()).sorted().toList();
    }

    @Test
    void crowdModeDropsShadowAndDroppableLayersOfFarPlayers() {
        for (boolean on : new boolean[] {true, false}) {
            frame(on, 2, 12);
            for (class_1657 p : players) {
                // Count 2 keeps the players at 5 and 10, and both are also under the 12 minimum.
                // So with the mode on, exactly the players nearer than 12 stay full.
                boolean full = !on || p.method_23321() < 12;
                class_10017 s = mc.drawn.get(p);
                assertEquals(full, !s.field_61823.isEmpty(), on + " shadow at " + p.method_23321());
                // 1 plain layer + 8 droppable ones
                assertEquals(full ? 9 : 1, s.layersDrawn.size(), on + " layers at " + p.method_23321());
            }
            // only players are simplified
            assertFalse(mc.drawn.get(mob).field_61823.isEmpty());
        }
    }

    @Test
    void cutoffRules() {
        // fewer other players than the count: nobody is simplified
        assertEquals(List.of(), simplified(7, 12));
        // the minimum distance wins over a nearer count
        assertEquals(List.of(20, 30, 40, 50), simplified(1, 12));
        // a count reaching past the minimum distance
        assertEquals(List.of(50), simplified(5, 12));
        // a count of 0 leaves only the minimum distance
        assertEquals(List.of(30, 40, 50), simplified(0, 25));
        // the camera entity (at distance 0) never takes a slot
        assertEquals(List.of(20, 30, 40, 50), simplified(2, 0));
        // the camera moving back between ticks keeps the count's last player full
        mc.field_1724.method_5808(0, 0, -0.5, 0, 0);
        mc.method_1523(false);
        // Puts the camera back, because the other test uses the same static client.
        mc.field_1724.method_5808(0, 0, 0, 0, 0);
        assertFalse(mc.drawn.get(players.get(3)).field_61823.isEmpty(), "shadow at 10");
    }
}
