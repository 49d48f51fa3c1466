// Stand-in for Minecraft's client main, not the real thing: builds a small world, runs 20 ticks a
// second with frames between them, takes typed lines from standard input and prints a status line
// each second, until the game is stopped.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_10017;
import net.minecraft.class_2394;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_8113;

import traben.entity_model_features.EMFManager;

public final class Main {
    public static void main(String[] args) {
        class_310 mc = new class_310();
        world(mc);
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(typed::add));
        reader.setDaemon(true);
        reader.start();
        class_2394 rod = new class_2394("end_rod");
        long nextTick = System.nanoTime(), nextStatus = nextTick + 1_000_000_000L;
        // The game loop lives here, where the real main builds the client from its arguments and
        // hands over to the client's own run loop. Here a pass ticks once 50 ms have passed,
        // giving 20 ticks a second, draws a frame on every pass and prints a status line each
        // second.
        while (mc.isRunning()) {
            long now = System.nanoTime();
            boolean tick = now >= nextTick;
            if (tick) {
                nextTick += 50_000_000L;
                for (String line; (line = typed.poll()) != null; ) console(mc, line);
                // what a boss fight sends: forced particles near and far
                mc.method_1576().sendParticles(rod, 0, 0, 30, 5);
                mc.method_1576().sendParticles(rod, 0, 0, 100, 5);
            }
            mc.method_1523(tick);
            if (now >= nextStatus) {
                nextStatus += 1_000_000_000L;
                System.out.println(status(mc));
            }
        }
        System.exit(0);
    }

    /** The local player at the origin looking along +z; other players, a zombie and displays around. */
    private static void world(class_310 mc) {
        for (int d : new int[]{5, 10, 20, 30, 40, 50}) mc.field_1687.add(new class_1657(d * 0.6, 0, d * 0.8));
        mc.field_1687.add(new class_1309(2, 0, 8));
        for (int z : new int[]{6, -2, -40}) {
            mc.field_1687.add(new class_8113.class_8122(-2, 0, z, new class_1799("diamond_sword", 1)));
            mc.field_1687.add(new class_8113.class_8123(0, 1, z, class_2561.method_43470("Hello\nworld")));
            mc.field_1687.add(new class_8113.class_8115(2, 0, z));
        }
    }

    private static String status(class_310 mc) {
        int all = -1, layers = 0, shadows = 0;
        for (class_1297 e : mc.field_1687.method_18112()) all++;
        for (class_10017 s : mc.drawn.values()) {
            layers += s.layersDrawn.size();
            if (!s.field_61823.isEmpty()) shadows++;
        }
        return String.format("[status] %d fps, drawn %d of %d entities, %d feature layers, %d shadows, %s particles%s",
                mc.method_47599(), mc.drawn.size(), all, layers, shadows, mc.field_1713.method_3052(),
                mc.method_1569() ? "" : " (window not focused)");
    }

    /** A typed line: the stand-in's own `.` lines, else chat. */
    private static void console(class_310 mc, String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case ".blur" -> mc.onWindowFocusChanged(false);
            case ".focus" -> mc.onWindowFocusChanged(true);
            case ".reload" -> mc.method_1521();
            case ".quit" -> mc.method_1592();
            case ".models" -> EMFManager.MODELS.forEach((id, jem) -> System.out.println("[model] " + id + " " + new Gson().toJson(jem)));
            case ".modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    mc.method_1507(api.getModConfigScreenFactory().create(mc.field_1755));
                }
                screen(mc);
            }
            case ".click" -> {
                if (mc.field_1755 != null) mc.field_1755.method_25402(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                screen(mc);
            }
            default -> mc.type(line);
        }
    }

    private static void screen(class_310 mc) {
        if (mc.field_1755 == null) {
            System.out.println("[screen] none");
            return;
        }
        class_332 g = new class_332();
        mc.field_1755.method_25394(g, 0, 0, 0f);
        System.out.println("[screen] " + g.texts.getLast());
        for (class_339 c : mc.field_1755.method_25396()) {
            System.out.printf("[screen] %d,%d %dx%d %s%n", c.x, c.y, c.width, c.height, c.method_25369());
        }
    }
}
