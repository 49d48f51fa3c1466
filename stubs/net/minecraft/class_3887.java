// Stand-in for Minecraft's FeatureRenderer (class_3887), not the real thing: a layer drawn over a living entity.
package net.minecraft;

public class class_3887<S extends class_10017, M> {
    public void method_4199(S state) {
        // Only records the layer on the state, where the real layer draws onto the entity.
        state.layersDrawn.add(this);
    }
}
