// Stand-in for Minecraft's ScreenshotRecorder (class_318), not the real thing: the stand-in draws nothing, so shots are blank.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

public final class class_318 {
    public static void method_1663(class_276 framebuffer, Consumer<class_1011> callback) {
        callback.accept(new class_1011(framebuffer.width, framebuffer.height));
    }

    public static void method_22690(File gameDir, String name, class_276 framebuffer, int downscale, Consumer<class_2561> message) {
        method_1663(framebuffer, img -> {
            // The file is written on the calling thread here. Minecraft writes screenshots on an
            // I/O worker thread.
            try (img) {
                Path dir = Files.createDirectories(gameDir.toPath().resolve("screenshots"));
                img.method_4314(dir.resolve(name));
                message.accept(class_2561.method_43470("Saved screenshot as " + name));
            } catch (IOException e) {
                message.accept(class_2561.method_43470("Couldn't save screenshot: " + e));
            }
        });
    }
}
