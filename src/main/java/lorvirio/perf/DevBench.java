/*
 * Runs an unattended benchmark from the end of each client tick, once a world and player exist.
 * Sixty ticks in, it queues server commands that build a fixed scene of item and text displays,
 * then follows a timeline keyed on ticks since t0. That timeline toggles FpPerf.config.cullModels,
 * samples FPS into a shared list, and saves screenshots whose off and on versions are compared
 * pixel by pixel. It then logs particle counts for two particle distance settings, opens the
 * settings screen and quits. All state is static, so the run happens once per session, and it only
 * starts when an integrated server is present.
 */
package lorvirio.perf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_4063;

/**
 * Automated client benchmark: builds a test scene, measures FPS with model culling off and on,
 * compares screenshots, checks the particle distance setting, then quits the game.
 */
final class DevBench {
    private DevBench() {}
    private static final int MODELS = 4000;
    private static final double CX = 0.5, CY = 120, CZ = 0.5;
    /**
     * ticks starts at -1 so the first counted tick is 0. t0 stays -1 until setup schedules the
     * timeline, which keeps everything after the t0 check idle; if setup returns early, the
     * timeline never starts.
     */
    private static int ticks = -1, t0 = -1;
    private static final List<Integer> samples = new ArrayList<>();
    /**
     * Filled from screenshot callbacks by shot and released by compare, which needs both to be
     * non-null.
     */
    private static class_1011 shotOff, shotOn;

    static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(DevBench::tick);
    }

    private static void tick(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        ticks++;
        // phase 1: wait a moment, then set up the scene
        if (ticks == 60) setup(mc);
        if (t0 < 0) return;
        int t = ticks - t0;
        // phase 2: measure FPS with culling off, then on
        if (t == 1) { FpPerf.config.cullModels = false; samples.clear(); }
        // Sampling starts 100 ticks after culling is turned off and takes every 20th tick, giving
        // ten samples (t = 100, 120, …, 280) before the report at 300.
        if (t >= 100 && t < 300 && t % 20 == 0) samples.add(mc.method_47599());
        if (t == 290 || t == 610) look(mc, 0, 0);
        if (t == 710 || t == 770) look(mc, 180, 20);
        if (t == 300) { report("剔除關", "降幀原因 " + mc.method_61964().method_66514()); shot(mc, "bench_off", true); }
        if (t == 310) shot(mc, "bench_off2", null);
        if (t == 320) { FpPerf.config.cullModels = true; samples.clear();
                        // The counters are reset here so the percentage logged at 620 covers only
                        // the culling-on window.
                        DisplayCull.culled = 0; DisplayCull.checked = 0; }
        if (t >= 420 && t < 620 && t % 20 == 0) samples.add(mc.method_47599());
        if (t == 620) {
            // Math.max(1, …) avoids dividing by zero when nothing was checked; e.g. 5000 checked
            // and 1200 culled logs 24%.
            report("剔除開", String.format(Locale.ROOT, "檢查 %d 次、剔除 %d 次（%.0f%%）",
                DisplayCull.checked, DisplayCull.culled,
                100.0 * DisplayCull.culled / Math.max(1, DisplayCull.checked)));
            shot(mc, "bench_on", false);
        }
        // Runs 40 ticks after the second capture so both asynchronous callbacks have had time to
        // store their images; otherwise compare only warns.
        if (t == 660) compare();
        // phase 3: compare screenshots with culling off and on, facing the other way
        if (t == 670) { cmd(mc, "tp @p 0.5 120.0 0.5 180 20"); FpPerf.config.cullModels = false; }
        if (t == 720) shot(mc, "bench_back_off", true);
        if (t == 730) FpPerf.config.cullModels = true;
        if (t == 780) shot(mc, "bench_back_on", false);
        if (t == 820) compare();
        // phase 4/5: particle distance, unlimited and then 64 blocks
        if (t == 830) { cmd(mc, "tp @p 0.5 120.0 0.5 0 0"); FpPerf.config.serverParticleDistance = 0; farParticles(mc); }
        if (t == 850) FpPerf.LOG.info("[bench] 粒子距離不限：{}", mc.field_1713.method_3052());
        if (t == 900) { FpPerf.config.serverParticleDistance = 64; farParticles(mc); }
        if (t == 920) FpPerf.LOG.info("[bench] 粒子距離 64 格：{}", mc.field_1713.method_3052());
        // phase 6: open the settings screen and take one more screenshot
        if (t == 925) { mc.field_1690.field_1842 = false; mc.method_1507(new FpPerfScreen(null)); }
        // Saves the settings screen under the game directory with a no-op result callback.
        if (t == 935) class_318.method_22690(mc.field_1697, "bench_screen.png", mc.method_1522(), 1, m -> {});
        if (t == 945) mc.method_1592(); // quit the game
    }

    /**
     * Sets several client options, then builds the whole command list and hands it to the server
     * thread as a single task. The seed 42 makes the scene identical on every run.
     */
    private static void setup(class_310 mc) {
        mc.field_1690.field_1842 = true;
        mc.field_1690.field_1837 = false;
        mc.field_1729.method_1610();
        mc.field_1690.method_42524().method_41748(260);
        mc.field_1690.method_42433().method_41748(false);
        mc.field_1690.method_42528().method_41748(class_4063.field_18162);
        Random rnd = new Random(42);
        String[] items = {"diamond_sword", "iron_block", "oak_log", "golden_apple", "netherite_axe", "glass", "carved_pumpkin"};
        String[] ctx = {"none", "head", "fixed", "ground"};
        List<String> cmds = new ArrayList<>(List.of(
            "gamemode spectator @p", "time set 6000", "weather clear",
            "gamerule doDaylightCycle false", "gamerule doWeatherCycle false",
            "kill @e[type=!minecraft:player]",
            "tp @p 0.5 120.0 0.5 0 0"));
        for (int i = 0; i < MODELS; i++) {
            double a = rnd.nextDouble() * Math.PI * 2;
            // Places each model 5 to 40 blocks from the centre, within ±6 blocks of CY, at a
            // uniform scale of 0.5 to 2.5.
            double d = 5 + rnd.nextDouble() * 35;
            double x = CX + Math.cos(a) * d, z = CZ + Math.sin(a) * d;
            double y = CY - 6 + rnd.nextDouble() * 12;
            float s = 0.5f + rnd.nextFloat() * 2f;
            cmds.add(String.format(Locale.ROOT,
                "summon item_display %.2f %.2f %.2f {item:{id:\"minecraft:%s\",count:1},item_display:\"%s\",transformation:%s}",
                x, y, z, items[rnd.nextInt(items.length)], ctx[rnd.nextInt(ctx.length)], tf(0, 0, 0, s)));
        }
        // a row of gold block displays near the start position
        for (int i = 0; i < 9; i++) {
            // x runs from -3.5 to 4.5, y cycles CY-1, CY, CY+1, and z steps from -2.5 down to
            // -5.5. The translation shifts each model 17 to 20 blocks further along z.
            double x = -3.5 + i;
            cmds.add(String.format(Locale.ROOT,
                "summon item_display %.2f %.2f %.2f {item:{id:\"minecraft:gold_block\",count:1},transformation:%s}",
                x, CY + (i % 3) - 1, -2.5 - (i % 4), tf(0, 0, 17 + i % 4, 1.5f)));
        }
        // one large emerald block display off to the side
        cmds.add(String.format(Locale.ROOT,
            "summon item_display %.2f %.2f %.2f {item:{id:\"minecraft:emerald_block\",count:1},transformation:%s}",
            -21.5, CY, 12.5, tf(0, 0, 0, 14)));
        // floating text displays
        for (int i = 0; i < 8; i++) {
            // The first four are spaced 3 apart on one side and the rest mirrored on the other:
            // i=0 gives 8.5, i=3 gives 17.5, i=4 gives -7.5 and i=7 gives -16.5. x alternates
            // between -2.5 and 3.5.
            double z = CZ + (i < 4 ? 8 + i * 3 : -8 - (i - 4) * 3);
            cmds.add(String.format(Locale.ROOT,
                "summon text_display %.2f %.2f %.2f {text:\"浮空字測試 %d 號 ABCDEFG\",billboard:\"center\",transformation:%s}",
                CX + (i % 2 == 0 ? -3 : 3), CY + 1, z, i, tf(0, 0, 0, 2)));
        }
        class_1132 server = mc.method_1576();
        if (server == null) return;
        // One task runs the commands in list order, so the kill and teleport come before any
        // summons.
        server.execute(() -> {
            for (String c : cmds) server.method_3734().method_44252(server.method_3739(), c);
            FpPerf.LOG.info("[bench] 放了 {} 個指令", cmds.size());
        });
        // The timeline begins 40 ticks after the commands are queued.
        t0 = ticks + 40;
    }

    /**
     * Builds an identity-rotation transformation with uniform scale; %s prints a float like 1.5 as
     * "1.5", so the result reads "1.5f".
     */
    private static String tf(float tx, float ty, float tz, float s) {
        return String.format(Locale.ROOT,
            "{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[%sf,%sf,%sf],scale:[%sf,%sf,%sf]}",
            tx, ty, tz, s, s, s);
    }

    /**
     * Sends 2000 forced end_rod particles around z 90.5, about 90 blocks ahead of the start point,
     * before the counts logged at 850 and 920.
     */
    private static void farParticles(class_310 mc) {
        mc.field_1713.method_48015();
        cmd(mc, "particle minecraft:end_rod 0.5 120.0 90.5 3 3 3 0 2000 force");
    }

    private static void look(class_310 mc, float yaw, float pitch) {
        mc.field_1729.method_1610();
        mc.field_1724.method_5808(CX, CY, CZ, yaw, pitch);
        cmd(mc, "tp @p 0.5 120.0 0.5 " + yaw + " " + pitch); // same on the server so it does not snap back
    }

    private static void cmd(class_310 mc, String c) {
        class_1132 server = mc.method_1576();
        if (server != null) server.execute(() -> server.method_3734().method_44252(server.method_3739(), c));
    }

    private static void report(String name, String extra) {
        double avg = samples.stream().mapToInt(Integer::intValue).average().orElse(0);
        FpPerf.LOG.info("[bench] {}：平均 {} FPS，取樣 {}{}", name,
            String.format(Locale.ROOT, "%.1f", avg), samples, extra == null ? "" : "；" + extra);
    }

    /**
     * off is three-way: null closes the image after saving it, while true or false keep it for
     * compare. The image is kept even when writing the file fails.
     */
    private static void shot(class_310 mc, String name, Boolean off) {
        class_318.method_1663(mc.method_1522(), img -> {
            try {
                Path dir = mc.field_1697.toPath().resolve("screenshots");
                Files.createDirectories(dir);
                img.method_4314(dir.resolve(name + ".png"));
            } catch (Exception e) {
                FpPerf.LOG.warn("[bench] 截圖失敗", e);
            }
            if (off == null) img.close();
            else if (off) shotOff = img; else shotOn = img;
        });
    }

    private static void compare() {
        if (shotOff == null || shotOn == null) { FpPerf.LOG.warn("[bench] 截圖還沒好，無法比對"); return; }
        // Width and height come from the culling-off shot; a pixel counts once per position where
        // the two values differ.
        int w = shotOff.method_4307(), h = shotOff.method_4323(), diff = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (shotOff.method_61940(x, y) != shotOn.method_61940(x, y)) diff++;
        FpPerf.LOG.info("[bench] 剔除關／開截圖比對：{}x{} 中有 {} 個像素不同", w, h, diff);
        // Closing and clearing both images lets the next pair be captured and compared
        // independently.
        shotOff.close(); shotOn.close(); shotOn = shotOff = null;
    }
}
