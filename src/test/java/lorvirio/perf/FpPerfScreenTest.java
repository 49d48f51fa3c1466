/*
 * Opens the settings screen through the modmenu entrypoints, as Mod Menu would, and clicks
 * controls found by label prefix. It checks that clicks change values, that 完成 saves the file and
 * returns to the parent, and that sliders snap to their steps.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FpPerfScreenTest {
    @TempDir
    Path dir;
    class_310 mc;
    /**
     * An empty screen that serves only as the parent the settings screen must return to.
     */
    class_437 parent = new class_437(class_2561.method_43470("parent")) {};

    /** Starts the client over the parent screen and opens the settings screen as Mod Menu does. */
    class_437 open() {
        System.setProperty(FabricLoader.GAME_DIR, dir.toString());
        mc = new class_310();
        mc.method_1507(parent);
        // Each modmenu factory is called with the parent and its screen is opened. The check that
        // follows requires that some factory produced another screen.
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            mc.method_1507(api.getModConfigScreenFactory().create(parent));
        }
        assertNotSame(parent, mc.field_1755);
        return mc.field_1755;
    }

    /** Clicks the control whose label starts with name, dx pixels from its left edge. */
    static String click(class_437 screen, String name, int dx) {
        class_339 w = screen.method_25396().stream()
                .filter(c -> c.method_25369().getString().startsWith(name)).findFirst().orElseThrow();
        // Clicks 10 pixels below the control's top and requires the screen to report the click as
        // handled.
        assertTrue(screen.method_25402(w.x + dx, w.y + 10, 0));
        return w.method_25369().getString();
    }

    @Test
    void modMenuScreenSavesOnDoneAndReturns() throws Exception {
        class_437 screen = open();
        assertEquals(8, screen.method_25396().size());
        click(screen, "不畫看不到的模型", 0);
        // A slider clicked at its left edge goes to 0, which the label shows as 不限.
        assertEquals("特效粒子距離：不限", click(screen, "特效粒子距離", 0));
        click(screen, "完成", 0);
        assertSame(parent, mc.field_1755);
        // The expected file is the defaults with just the two changed settings, so the first click
        // switched cullModels from true to false.
        FpPerfConfig want = new FpPerfConfig();
        want.cullModels = false;
        want.serverParticleDistance = 0;
        assertEquals(new Gson().toJsonTree(want),
                JsonParser.parseString(Files.readString(dir.resolve("config/lorvirio_perf.json"))));
    }

    @Test
    void sliderSnapsToItsStep() {
        class_437 screen = open();
        // 76 of the 252 usable pixels is 38.6 on 0..128; step 8 rounds it to 40
        assertEquals("特效粒子距離：40 格", click(screen, "特效粒子距離", 80));
        assertEquals(40, FpPerf.config.serverParticleDistance);
        // 259 pixels is past the usable 252, so the value clamps to the top, 128.
        assertEquals("特效粒子距離：128 格", click(screen, "特效粒子距離", 259));
        // 36.2 on 0..120 with step 5 gives 35
        assertEquals("切到別的視窗時 FPS：35", click(screen, "切到別的視窗時", 80));
    }
}
