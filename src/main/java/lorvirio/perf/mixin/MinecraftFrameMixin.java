/*
 * Hooks the tail of the client frame method, so the crowd probe steps once per call, after that
 * call's frame work is done.
 */
package lorvirio.perf.mixin;

import lorvirio.perf.CrowdProbe;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Advances the crowd probe once per rendered frame.
@Mixin(class_310.class)
public abstract class MinecraftFrameMixin {

    @Inject(method = "method_1523", at = @At("TAIL"))
    private void fpperf$frame(final boolean advanceGameTime, final CallbackInfo ci) {
        CrowdProbe.onFrame();
    }
}
