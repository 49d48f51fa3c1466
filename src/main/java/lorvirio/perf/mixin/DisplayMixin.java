package lorvirio.perf.mixin;

import lorvirio.perf.DisplayCull;

import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/// Gives every display entity (base, text, item, block) a slot for the
/// precomputed local-space bounding-sphere radius.
@Mixin(class_8113.class)
public abstract class DisplayMixin implements DisplayCull.Access {

    @Unique
    private float fpperf$localRadius = Float.NaN;

    @Unique
    private Object fpperf$radiusKey;

    @Override
    public float fpperf$localRadius() {
        return fpperf$localRadius;
    }

    @Override
    public Object fpperf$radiusKey() {
        return fpperf$radiusKey;
    }

    @Override
    public void fpperf$setLocalRadius(final Object key, final float radius) {
        // Key and radius are written together, so a matching key is never paired with a radius
        // from an earlier key.
        fpperf$radiusKey = key;
        fpperf$localRadius = radius;
    }
}
