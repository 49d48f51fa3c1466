// Stand-in for Minecraft's BlockDisplayEntityRenderState (class_10003), not the real thing.
package net.minecraft;

public class class_10003 extends class_10017 {
}
