package lorvirio.perf.mixin;

import lorvirio.perf.DisplayCull;

import net.minecraft.class_10071;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Reads a bounding-sphere radius for the text display right after its
/// state build, from the text layout in `field_53589`: half the width and
/// the line count times the line height, each with padding, then the
/// diagonal scaled by 0.025 per pixel.
@Mixin(class_8138.class_8141.class)
public abstract class TextDisplayRendererMixin {

    @Inject(method = "method_62409", at = @At("TAIL"))
    private void fpperf$measure(
            final class_8113.class_8123 entity,
            final class_10071 state,
            final float partialTick,
            final CallbackInfo ci
    ) {
        final var access = (DisplayCull.Access) entity;
        // The layout object is the key: re-measure only when it changed or no
        // radius is set yet. Without a layout the radius is left as it is.
        final Object key = state.field_53589;
        // The key check comes before the null check. A null layout that matches a stored null key
        // with a set radius returns here as well.
        if (key == access.fpperf$radiusKey() && access.fpperf$localRadius() >= 0f) return;
        if (key == null) return;
        // Example: width 80 and 2 lines give w = 44 and h = 24. sqrt(1936 + 576) ≈ 50.12, and
        // times 0.025 that makes a radius of about 1.25.
        final double w = state.field_53589.comp_1248() / 2.0 + 4.0;
        final double h = state.field_53589.comp_1247().size() * 10.0 + 4.0;
        access.fpperf$setLocalRadius(key, (float) (Math.sqrt(w * w + h * h) * 0.025));
    }
}
