// Stand-in for Minecraft's MinecraftClient (class_310), not the real thing: it loads the mods,
// ticks, renders each entity through its renderer (counting instead of drawing) and paces frames.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import traben.entity_model_features.EMFManager;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    public final class_702 field_1713 = new class_702();
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    public final class_638 field_1687;
    public final class_746 field_1724;
    public class_437 field_1755;
    /** The client commands; a typed line starting with '/' runs through it. */
    public final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    /** The entities drawn in the last frame, with the states they were drawn with. */
    public final Map<class_1297, class_10017> drawn = new LinkedHashMap<>();
    private final class_9919 limiter = new class_9919(field_1690);
    /**
     * The framebuffer stays 854 by 480. Minecraft's framebuffer follows the window's size.
     */
    private final class_276 framebuffer = new class_276(854, 480);
    private final class_3283 packs;
    private class_3300 resources;
    private class_4071 overlay;
    private final class_1132 server;
    private final class_897<class_1297, class_10017> plain = new class_897<>(class_10017::new);
    private final class_922<class_1309, class_10042, Object> living = new class_922<>(class_10042::new);
    private final class_1007 players = new class_1007();
    private final class_8138.class_8140 items = new class_8138.class_8140();
    private final class_8138.class_8141 texts = new class_8138.class_8141();
    private final class_8138.class_8139 blocks = new class_8138.class_8139();
    private boolean focused = true, running = true;
    private int frames, fps;
    private long second = System.nanoTime();

    /** Starts the game with the local player at the origin, then loads the mods and the resources. */
    public class_310() {
        instance = this;
        field_1697 = FabricLoader.getInstance().getGameDir().toFile();
        packs = new class_3283(field_1697.toPath().resolve("resourcepacks"));
        field_1687 = new class_638(this);
        field_1724 = new class_746(0, 0, 0);
        field_1687.add(field_1724);
        server = new class_1132(this);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        // Fabric API passes a CommandRegistryAccess as the second argument; here it is always
        // null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
        reload();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1297 method_1560() {
        return field_1724;
    }

    public boolean method_1569() {
        return focused;
    }

    public void onWindowFocusChanged(boolean focused) {
        this.focused = focused;
    }

    /** A typed chat line: a command when it starts with '/'. */
    public void type(String line) {
        if (!line.startsWith("/")) {
            field_1724.method_7353(class_2561.method_43470("<Player> " + line), false);
            return;
        }
        try {
            commands.execute(line.substring(1), new FabricClientCommandSource(this));
        } catch (IllegalArgumentException e) {
            field_1724.method_7353(class_2561.method_43470(e.getMessage()), false);
        }
    }

    /** One tick: a reload that was asked for, the server's tasks, the world, then the mods. */
    public void method_1574() {
        if (overlay != null) reload();
        server.tick();
        field_1687.tick();
        field_1713.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: a tick when asked, every entity but the camera's, the screen, then the wait. */
    public void method_1523(boolean tick) {
        long start = System.nanoTime();
        if (tick) method_1574();
        class_4184 camera = field_1773.method_19418();
        camera.update(method_1560());
        // The field of view is fixed at 70 here, where Minecraft takes it from the options.
        class_4604 frustum = new class_4604(camera, 70f, (float) framebuffer.width / framebuffer.height);
        class_243 cam = camera.method_71156();
        drawn.clear();
        for (class_1297 e : field_1687.method_18112()) {
            // The camera's entity is always skipped here, while Minecraft draws it in third
            // person.
            if (e == method_1560()) continue;
            class_897<class_1297, class_10017> r = renderer(e);
            // Entities are always drawn at tick progress 1 here, where Minecraft interpolates with
            // the frame's partial tick.
            if (r.method_3933(e, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) drawn.put(e, r.render(e, 1f, this));
        }
        if (field_1755 != null) field_1755.method_25394(new class_332(), 0, 0, 1f);
        frames++;
        if (start - second >= 1_000_000_000L) {
            fps = frames;
            frames = 0;
            second = start;
        }
        int limit = limiter.method_61937();
        if (limit < 260) LockSupport.parkNanos(start + 1_000_000_000L / Math.max(1, limit) - System.nanoTime());
    }

    @SuppressWarnings("unchecked")
    private class_897<class_1297, class_10017> renderer(class_1297 e) {
        Object r = e instanceof class_8113.class_8122 ? items : e instanceof class_8113.class_8123 ? texts
                : e instanceof class_8113.class_8115 ? blocks : e instanceof class_1657 ? players
                : e instanceof class_1309 ? living : plain;
        return (class_897<class_1297, class_10017>) r;
    }

    /** Frames drawn in the last full second. */
    public int method_47599() {
        return fps;
    }

    public class_9919 method_61964() {
        return limiter;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, framebuffer.width, framebuffer.height);
    }

    public void method_1592() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public class_1132 method_1576() {
        return server;
    }

    /** Reloads the resources at the next tick; until then the overlay shows. */
    public void method_1521() {
        overlay = new class_4071();
    }

    private void reload() {
        // The whole reload runs at once on the calling thread here. Minecraft's reload runs on
        // worker threads behind the overlay and finishes later.
        resources = new class_3300(packs.open());
        EMFManager.reload(resources);
        overlay = null;
    }

    public class_4071 method_18506() {
        return overlay;
    }

    public class_3283 method_1520() {
        return packs;
    }

    public class_3300 method_1478() {
        return resources;
    }
}
