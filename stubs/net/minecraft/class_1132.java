// Stand-in for Minecraft's IntegratedServer (class_1132), not the real thing: queues tasks for the next tick and sends forced particles; no game logic.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_1132 {
    private final class_310 client;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_2170 commands = new class_2170();
    private final class_2168 source = new class_2168();

    public class_1132(class_310 client) {
        this.client = client;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }

    public class_2170 method_3734() {
        return commands;
    }

    public class_2168 method_3739() {
        return source;
    }

    public void sendParticles(class_2394 effect, double x, double y, double z, int count) {
        for (int i = 0; i < count; i++) client.field_1687.method_74919(effect, true, false, x, y, z, 0, 0, 0);
    }
}
