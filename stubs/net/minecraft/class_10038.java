// Stand-in for Minecraft's ItemDisplayEntityRenderState (class_10038), not the real thing.
package net.minecraft;

public class class_10038 extends class_10017 {
    public final class_10444 field_55313 = new class_10444();
}
