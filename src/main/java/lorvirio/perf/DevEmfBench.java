/*
 * Runs a two-phase armor-animation benchmark, driven only by the client end-of-tick callback. A
 * shared tick counter sets up the scene, fixes the camera, freezes ticks, samples FPS and takes
 * screenshot A. At tick 440 it either turns on optimizeEmf or swaps one selected resource pack,
 * then starts a reload. Once the reload has finished, a second timeline counted from reloadedAt
 * takes screenshot B, compares pixels, samples FPS again and exits. All state lives in static
 * fields shared by both phases, and init is the only entry point.
 */
package lorvirio.perf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_3283;
import net.minecraft.class_4063;
import net.minecraft.class_9927;

/**
 * [測試‧盔甲動畫化簡] 跑法：
 *  - 第一段：化簡關 → 量 FPS、截圖
 *  - 第二段：打開化簡（或用 -Dfpperf.emfbench.swap 換資源包）→ reload → 同位同視角量 FPS、截圖
 *  - 比對兩張截圖的像素差，比兩邊 FPS
 */
final class DevEmfBench {
    /**
     * Static-only holder; it is never instantiated.
     */
    private DevEmfBench() {
    }

    /**
     * Counts only ticks with both a world and a player present, because of the early return in
     * tick, so the schedule starts once the player is in a world.
     */
    private static int ticks;
    /**
     * Cleared before each sampling window, so each report averages only its own phase.
     */
    private static final List<Integer> fps = new ArrayList<>();
    /**
     * Set later by the screenshot callback, not by shot itself, so either may still be null when
     * compare runs.
     */
    private static class_1011 shotA, shotB; // A=化簡關 B=化簡開
    /** -Dfpperf.emfbench.swap=檔名：第二段不打開化簡，改把 server.zip 換成這個資源包 */
    private static final String SWAP = System.getProperty("fpperf.emfbench.swap", "");
    /**
     * Stays -1 until the first tick after 440 that passes the reload check, and is then set once.
     * Because it is always above 440, the later test reloadedAt > 0 is enough.
     */
    private static int reloadedAt = -1; // reload 跑完那刻的 tick，第二段之後都用相對 tick（reload 耗時不固定）

    static void init() {
        // Every step of the benchmark happens inside this callback; nothing else moves the
        // timeline forward.
        ClientTickEvents.END_CLIENT_TICK.register(DevEmfBench::tick);
    }

    private static void tick(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        ticks++;
        // 每 tick 固定會影響量測的選項
        mc.field_1690.field_1837 = false;
        mc.field_1690.method_61970().method_41748(class_9927.field_52743);

        if (ticks == 60) setup(mc); // 清場並放置盔甲假人
        if (ticks == 200) { look(mc); cmd(mc, "tick freeze"); } // 站定視角並凍結 tick
        if (ticks == 210) fps.clear();
        // Samples at ticks 240, 260, … 420, which is 10 readings after the 200-tick freeze and the
        // clear at 210. Tick 220 is excluded by the strict >.
        if (ticks > 220 && ticks <= 420 && ticks % 20 == 0) fps.add(mc.method_47599());
        if (ticks == 420) { report(mc, "化簡關"); }
        if (ticks == 425) { look(mc); }
        // primary=true routes the image into shotA.
        if (ticks == 430) { shot(mc, "emf_pack_orig", true); }

        // 第二段：打開化簡（或換資源包）→ 重載資源 → 同位同視角
        if (ticks == 440 && SWAP.isEmpty()) {
            // Changes the config in memory only; save is not called, so the file on disk keeps its
            // value.
            FpPerf.config.optimizeEmf = true;
            FpPerf.LOG.info("[emfbench] 打開盔甲動畫化簡，重新載入資源包");
            mc.method_1521();
        } else if (ticks == 440) { // 把選用的 server.zip 換成 SWAP 指定的資源包
            class_3283 repo = mc.method_1520();
            // Copied into a mutable list so replaceAll can rewrite it. Other ids keep their order.
            List<String> sel = new ArrayList<>(repo.method_29210());
            // Only the exact id "file/server.zip" is replaced; for example SWAP "alt.zip" gives
            // "file/alt.zip". If that id is not selected, the list is unchanged and the reload
            // still runs.
            sel.replaceAll(id -> id.equals("file/server.zip") ? "file/" + SWAP : id);
            FpPerf.LOG.info("[emfbench] 換資源包：{}", sel);
            repo.method_14447(sel);
            mc.method_1521();
        }
        // The ticks > 440 guard keeps this check from firing before the reload has been started at
        // 440.
        if (ticks > 440 && reloadedAt < 0 && mc.method_18506() == null) reloadedAt = ticks; // reload 真的跑完那刻才起算
        if (reloadedAt > 0) {
            int t = ticks - reloadedAt;
            if (t == 40) look(mc); // reload 後等一段時間再擺視角、截圖
            // primary=false routes the image into shotB. It uses the same viewpoint, set 5 ticks
            // earlier, as screenshot A.
            if (t == 45) shot(mc, "emf_pack_opt", false);
            // Fifteen ticks after the shot, the callback has had time to fill shotB; if it has
            // not, compare only warns. The FPS list is cleared here so phase two starts empty.
            if (t == 60) { compare(); fps.clear(); }
            // Samples at t = 80, 100, … 260, which is 10 readings, the same count as phase one.
            if (t > 70 && t <= 270 && t % 20 == 0) fps.add(mc.method_47599());
            if (t == 270) report(mc, "化簡開");
            if (t == 280) mc.method_1592(); // 結束遊戲
        }
    }

    /**
     * Queues a single command onto the server thread through execute; it does nothing when
     * method_1576 returns null.
     */
    private static void cmd(class_310 mc, String c) {
        class_1132 server = mc.method_1576();
        if (server != null) server.execute(() -> server.method_3734().method_44252(server.method_3739(), c));
    }

    // ---------- 環境 ----------
    private static final String[] KINDS = {
            "crimsonarmor", "cultistarmor", "demonarmor", "diamondknightarmor",
            "dragonarmor", "druidarmor", "feyscalearmor", "frostkingarmor",
            "gatherhidearmor", "goldenpaladinarmor", "graveguardarmor", "hellionarmor",
            "ironmagearmor", "ivoryarmor", "netheritepaladinarmor", "mythical_dragon_armor"};

    /**
     * Applies the display options, then builds the full command list and hands it to the server as
     * one task.
     */
    private static void setup(class_310 mc) {
        // 量測用的畫面設定
        mc.field_1690.field_1842 = true;
        mc.field_1690.method_42524().method_41748(260);
        mc.field_1690.method_42433().method_41748(false);
        mc.field_1690.method_42528().method_41748(class_4063.field_18162);
        // The order matters: clear the world state, pave the floor, clear the air above it, then
        // place the player before any summons are added.
        List<String> cmds = new ArrayList<>(List.of(
                "time set 6000", "weather clear", "gamerule doDaylightCycle false", "gamerule doMobSpawning false",
                "difficulty peaceful", "kill @e[type=!minecraft:player]", "gamemode spectator @p",
                "fill -14 119 -4 14 119 50 minecraft:polished_andesite",
                "fill -14 120 -4 14 130 50 minecraft:air",
                "tp @p 0.5 121.6 0.5 0 12"));
        // 48 個穿盔甲的 mannequin，6 排 × 8 個
        for (int i = 0; i < 48; i++) {
            // r is the row (0–5) and c the column (0–7). x = 0.5 + (c − 3.5) × 3 runs from −10.0
            // to 11.0, and z = 5 + r × 6.5 runs from 5.0 to 37.5. Yaw is 180 + (i × 23 mod 90) −
            // 45, for example i=5 gives 115 mod 90 = 25, so yaw 160.
            int r = i / 8, c = i % 8;
            // Each slot uses a different offset into KINDS, so one figure mixes four kinds. For
            // i=0 the chest is crimsonarmor, legs cultistarmor, feet demonarmor and head
            // diamondknightarmor.
            String eq = String.format("{head:%s,chest:%s,legs:%s,feet:%s}",
                    piece("iron_helmet", "head", KINDS[(i + 3) % KINDS.length], "head"),
                    piece("iron_chestplate", "chest", KINDS[i % KINDS.length], "chest"),
                    piece("iron_leggings", "legs", KINDS[(i + 1) % KINDS.length], "legs"),
                    piece("iron_boots", "feet", KINDS[(i + 2) % KINDS.length], "feet"));
            cmds.add(String.format(Locale.ROOT, "summon minecraft:mannequin %.1f 120 %.1f {Rotation:[%df,0f],equipment:%s}",
                    0.5 + (c - 3.5) * 3.0, 5.0 + r * 6.5, 180 + (i * 23 % 90) - 45, eq));
        }
        // 12 個穿盔甲的 zombie
        for (int i = 0; i < 12; i++) {
            // x = 0.5 + (i − 5.5) × 1.8 runs from −9.4 to 10.4, and z alternates between 42 and
            // 44. These figures have no head slot.
            cmds.add(String.format(Locale.ROOT,
                    "summon minecraft:zombie %.1f 120 %.1f {NoAI:1b,PersistenceRequired:1b,Rotation:[180f,0f],equipment:{chest:%s,legs:%s,feet:%s}}",
                    0.5 + (i - 5.5) * 1.8, 42.0 + (i % 2) * 2,
                    piece("iron_chestplate", "chest", KINDS[(i + 5) % KINDS.length], "chest"),
                    piece("iron_leggings", "legs", KINDS[(i + 6) % KINDS.length], "legs"),
                    piece("iron_boots", "feet", KINDS[(i + 7) % KINDS.length], "feet")));
        }
        // 8 個沒穿盔甲的 mannequin
        for (int i = 0; i < 8; i++) {
            // x = 0.5 + (i − 3.5) × 2.4 runs from −7.9 to 8.9 in one row at z = 46.
            cmds.add(String.format(Locale.ROOT, "summon minecraft:mannequin %.1f 120 %.1f {Rotation:[180f,0f]}",
                    0.5 + (i - 3.5) * 2.4, 46.0));
        }
        class_1132 server = mc.method_1576();
        // Without a server the display options stay applied, but no command runs.
        if (server == null) return;
        // A single task runs the commands in list order, with nothing else from this code
        // interleaved.
        server.execute(() -> {
            for (String c : cmds) server.method_3734().method_44252(server.method_3739(), c);
            FpPerf.LOG.info("[emfbench] 放了 {} 個指令", cmds.size());
        });
    }

    /**
     * Builds an item string whose equippable component points at the asset id
     * namespace:kind_part_piece. For example kind "ivoryarmor" with part "feet" ends in
     * "ivoryarmor_feet_piece".
     */
    private static String piece(String item, String slot, String kind, String part) {
        String asset = "mythicarmor:" + kind + "_" + part + "_piece";
        return "{id:\"minecraft:" + item + "\",count:1,components:{\"minecraft:equippable\":{slot:\"" + slot
                + "\",asset_id:\"" + asset + "\"}}}";
    }

    private static void look(class_310 mc) {
        mc.field_1729.method_1610();
        // These match the tp in setup (0.5, 121.6, 0.5, yaw 0, pitch 12), so both screenshots
        // share one viewpoint.
        mc.field_1724.method_5808(0.5, 121.6, 0.5, 0F, 12F); // 固定位置與視角
    }

    // ---------- 量 ----------
    private static void report(class_310 mc, String name) {
        // An empty sample list reports 0 through orElse.
        double avg = fps.stream().mapToInt(Integer::intValue).average().orElse(0);
        // Locale.ROOT keeps the decimal point as a dot. The raw samples and the value from
        // method_61964().method_66514() are logged beside the average.
        FpPerf.LOG.info("[emfbench] {}：平均 {} FPS {}（降幀原因 {}）",
                name, String.format(Locale.ROOT, "%.1f", avg), fps,
                mc.method_61964().method_66514());
    }

    private static void shot(class_310 mc, String name, boolean primary) {
        // The image is handled in a callback; the static field is filled only when that callback
        // runs.
        class_318.method_1663(mc.method_1522(), img -> {
            try {
                // createDirectories succeeds even when the folder already exists.
                Path dir = mc.field_1697.toPath().resolve("screenshots");
                Files.createDirectories(dir);
                img.method_4314(dir.resolve(name + ".png"));
            } catch (Exception e) {
                FpPerf.LOG.warn("[emfbench] 截圖失敗", e);
            }
            // Stored even if writing the file failed, so compare can still run.
            if (primary) shotA = img; else shotB = img;
        });
    }

    private static void compare() {
        if (shotA == null || shotB == null) {
            FpPerf.LOG.warn("[emfbench] 截圖還沒好");
            return;
        }
        int diff = 0;
        // Counts every position whose packed pixel values differ, so a difference in a single
        // channel counts as one pixel.
        for (int y = 0; y < shotA.method_4323(); y++)
            for (int x = 0; x < shotA.method_4307(); x++)
                if (shotA.method_61940(x, y) != shotB.method_61940(x, y)) diff++;
        FpPerf.LOG.info("[emfbench] 優化關／開截圖比對：{} 個像素不同", diff);
    }
}
