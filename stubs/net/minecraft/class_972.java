// Stand-in for Minecraft's CapeFeatureRenderer (class_972), not the real thing.
package net.minecraft;

public class class_972<S extends class_10017, M> extends class_3887<S, M> {
}
