// Stand-in for Minecraft's ArmorFeatureRenderer (class_970), not the real thing.
package net.minecraft;

public class class_970<S extends class_10017, M> extends class_3887<S, M> {
}
