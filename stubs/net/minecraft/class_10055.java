// Stand-in for Minecraft's PlayerEntityRenderState (class_10055), not the real thing.
package net.minecraft;

public class class_10055 extends class_10042 {
}
