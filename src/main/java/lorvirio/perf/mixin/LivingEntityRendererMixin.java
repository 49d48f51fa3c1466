/*
 * Uses a Mixin @Redirect to route every call to a layer's method_4199 with a state inside
 * method_3936 through one check. CrowdLod alone decides whether a call is skipped, and this class
 * keeps no state.
 */
package lorvirio.perf.mixin;

import lorvirio.perf.CrowdLod;

import net.minecraft.class_10017;
import net.minecraft.class_3887;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/// Crowd mode's feature-layer cut: a simplified player skips the layers that
/// `CrowdLod.droppable` lists (armor, elytra, cape ...); every other layer is
/// drawn as usual.
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    @Redirect(
            method = "method_3936",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3887;method_4199(Lnet/minecraft/class_10017;)V")
    )
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void fpperf$dropFarLayers(final class_3887 layer, final class_10017 state) {
        // Both checks must pass before a call is skipped. A state that is not simplified, or a
        // layer that is not droppable, falls through to the normal call.
        if (CrowdLod.simplified(state) && CrowdLod.droppable(layer)) return;
        // Forwards the same layer and state, so a kept layer draws exactly as it would without the
        // redirect.
        layer.method_4199(state);
    }
}
