// Stand-in for Minecraft's TextDisplayEntityRenderState (class_10071), not the real thing.
package net.minecraft;

public class class_10071 extends class_10017 {
    public class_8113.class_8123.class_8124 field_53589;
}
