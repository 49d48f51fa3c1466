// Stand-in for Minecraft's ElytraFeatureRenderer (class_979), not the real thing.
package net.minecraft;

public class class_979<S extends class_10017, M> extends class_3887<S, M> {
}
