// Stand-in for Minecraft's Overlay (class_4071), not the real thing: shown while resources reload.
package net.minecraft;

/**
 * Empty here, where the real Overlay is abstract and has a render method.
 */
public class class_4071 {
}
