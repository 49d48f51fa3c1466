// Stand-in for Minecraft's GraphicsMode (class_4063), not the real thing.
package net.minecraft;

public enum class_4063 {
    /**
     * Two constants only, where the real GraphicsMode also has a fabulous mode.
     */
    field_18162, field_18163
}
