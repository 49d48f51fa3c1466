// Stand-in for Minecraft's a droppable FeatureRenderer (class_4506), not the real thing.
package net.minecraft;

public class class_4506<S extends class_10017, M> extends class_3887<S, M> {
}
