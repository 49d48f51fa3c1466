/*
 * Runs /fpperf probe over six groups of entities and checks the chat report it writes. The report
 * has a count line, then lines for phases in which the probe stops drawing one category after
 * another, then every entity, then nothing again for a repeat full run. Each frame the test turns
 * the set of drawn entities into a bitmask of hidden categories and records each change. From this
 * it checks both the order of the phases and the reported milliseconds.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.regex.Pattern;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrowdProbeTest {
    // a line's ms, then its saving
    static double[] ms(String line) {
        // Only numbers with one digit after the point match, so plain counts in a line are not
        // picked up. The optional minus lets a negative saving be read.
        return Pattern.compile("-?\\d+\\.\\d").matcher(line).results().mapToDouble(r -> Double.parseDouble(r.group())).toArray();
    }

    @Test
    void probeHidesEachCategoryInTurnAndReports(@TempDir java.nio.file.Path dir) throws Exception {
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        var mc = new class_310();
        // 2c+1 entities of category c (other, item, text, block display, player, living) in view
        var groups = new ArrayList<Set<class_1297>>();
        for (int c = 0; c < 6; c++) {
            var g = new HashSet<class_1297>();
            // x runs from -c to c, giving 1 other, 3 item, 5 text, 7 block display, 9 player and
            // 11 living entities.
            for (int x = -c; x <= c; x++) g.add(switch (c) {
                case 1 -> new class_8113.class_8122(x, 0, 5, new class_1799("stone", 1));
                case 2 -> new class_8113.class_8123(x, 0, 5, class_2561.method_43470("t"));
                case 3 -> new class_8113.class_8115(x, 0, 5);
                case 4 -> new class_1657(x, 0, 5);
                case 5 -> new class_1309(x, 0, 5);
                default -> new class_1297(x, 0, 5);
            });
            g.forEach(mc.field_1687::add);
            groups.add(g);
        }
        var chat = mc.field_1724.chat;
        mc.type("/fpperf probe");
        // 玩家 counts the local player too
        assertTrue(chat.get(0).contains("ItemDisplay 3、TextDisplay 5、BlockDisplay 7、玩家 10、其他生物 11、其他 1"));
        var phases = new ArrayList<>(List.of(0));
        // Renders for at most 6e10 ns (60 s), or until the chat holds ten lines: the count line,
        // the line whose first number is the baseline, and eight phase lines.
        for (double end = System.nanoTime() + 6e10; chat.size() < 10 && System.nanoTime() < end; ) {
            mc.method_1523(false);
            // The probe never hides the local player in any phase.
            assertFalse(CrowdProbe.hidden(mc.field_1724));
            int mask = 0; // the categories not drawn
            // Bit c is set when no entity of group c was drawn. For example, hiding only items
            // gives 1 << 1 = 2, and hiding all six groups gives 63.
            for (int c = 0; c < 6; c++) if (Collections.disjoint(groups.get(c), mc.drawn.keySet())) mask |= 1 << c;
            // Only changes are recorded, so phases holds each distinct phase once, in order.
            if (phases.get(phases.size() - 1) != mask) phases.add(mask);
            // The eighth phase is the repeat full run. A 10 ms sleep per frame makes it measurably
            // slower, which the check that again exceeds first + 5 relies on.
            if (phases.size() == 8) Thread.sleep(10); // slows the second full run
        }
        // Category 0 (other) is never hidden on its own. The run goes from all drawn, through
        // items to living entities one at a time, to everything hidden (63), and back to 0.
        assertEquals(List.of(0, 2, 4, 8, 16, 32, 63, 0), phases);
        String[] names = "全部照畫 Item Text Block 玩家 生物 全部實體 複測".split(" ");
        double base = ms(chat.get(1))[0], first = ms(chat.get(2))[0], again = ms(chat.get(9))[0];
        for (int i = 0; i < 8; i++) {
            var line = chat.get(2 + i);
            var n = ms(line);
            // The two full runs (i = 0 and 7) print only their ms. The six hiding phases also
            // print a saving, which i % 7 > 0 selects.
            assertTrue(line.contains(names[i]) && n.length == (i % 7 > 0 ? 2 : 1), line);
            // Each saving is the baseline minus that phase's ms. The 0.16 tolerance leaves room
            // for rounding of the one-decimal printed values.
            if (i % 7 > 0) assertEquals(base - n[0], n[1], 0.16, line);
        }
        assertTrue(again > first + 5);
        // The baseline is the mean of the first and the repeat full runs.
        assertEquals((first + again) / 2, base, 0.11);
    }
}
