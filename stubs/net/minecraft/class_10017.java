// Stand-in for Minecraft's EntityRenderState (class_10017), not the real thing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
    /** Squared distance to the camera. */
    public double field_53332;
    /** The shadow's pieces and its radius; empty and 0 when no shadow is drawn. */
    public final List<Object> field_61823 = new ArrayList<>();
    public float field_61822;
    /** The feature layers drawn with this state. */
    public final List<class_3887<?, ?>> layersDrawn = new ArrayList<>();
}
