package lorvirio.perf.mixin;

import lorvirio.perf.FpPerf;

import net.minecraft.class_310;
import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Caps the framerate limit to the configured background rate while the game
/// window is not focused. The user's own limit setting is left untouched;
/// only the limiter's returned value is clamped.
@Mixin(class_9919.class)
public abstract class FramerateLimitTrackerMixin {

    /**
     * Injecting at RETURN reads the limit the tracker has already worked out, so the cap is
     * applied on top of it.
     */
    @Inject(method = "method_61937", at = @At("RETURN"), cancellable = true)
    private void fpperf$background(final CallbackInfoReturnable<Integer> cir) {
        final int bg = FpPerf.config.backgroundFps;
        // No background cap configured: leave the limiter alone.
        if (bg <= 0) return;

        // Focused window keeps its normal limit.
        final var mc = class_310.method_1551();
        if (mc.method_1569()) return;
        // This only ever lowers the limit: with a limit of 30 and bg 60, 30 is kept.
        if (cir.getReturnValueI() > bg) cir.setReturnValue(bg);
    }
}
