// Stand-in for Minecraft's NativeImage (class_1011), not the real thing: ARGB pixels, written as PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    public int method_61940(int x, int y) {
        // An x outside the width gives a pixel of a neighbouring row here instead of an error.
        // Minecraft's NativeImage checks bounds and throws.
        return pixels[y * width + x];
    }

    public void method_4314(Path file) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(img, "png", file.toFile());
    }

    @Override
    public void close() {
        pixels = null;
    }
}
