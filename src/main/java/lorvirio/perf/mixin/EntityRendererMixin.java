/*
 * Both hooks run at HEAD and can replace the original method. The visibility hook forces a false
 * result for crowd-hidden entities, then for display entities that DisplayCull rejects. The shadow
 * hook skips the original shadow code for simplified crowd entities.
 */
package lorvirio.perf.mixin;

import lorvirio.perf.CrowdLod;
import lorvirio.perf.CrowdProbe;
import lorvirio.perf.DisplayCull;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_8113;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Two render cuts on the entity renderer:
///
/// - entities hidden by the crowd probe, and display entities that
///   `DisplayCull` rejects, are reported as not visible.
/// - simplified crowd entities get no shadow.
@Mixin(class_897.class)
public abstract class EntityRendererMixin {

    @Inject(method = "method_3933", at = @At("HEAD"), cancellable = true)
    private void fpperf$cullDisplay(
            final class_1297 entity,
            final class_4604 frustum,
            final double camX,
            final double camY,
            final double camZ,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        // The crowd check runs first and for every entity, so a hidden entity never reaches the
        // display test.
        if (CrowdProbe.hidden(entity)) {
            cir.setReturnValue(false);
            return;
        }
        // Other entities fall through to the original visibility check.
        if (!(entity instanceof class_8113)) return;
        if (DisplayCull.shouldCull((class_8113) entity, frustum, camX, camY, camZ)) {
            // When not culled, no value is set and the original method decides.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_72979", at = @At("HEAD"), cancellable = true)
    private void fpperf$crowdShadow(
            final class_10017 state,
            final class_310 mc,
            final class_1937 level,
            final CallbackInfo ci
    ) {
        // Entities that are not simplified keep the original shadow code.
        if (!CrowdLod.simplified(state)) return;

        // Emptying the list and zeroing the float before cancelling leaves the state with no
        // shadow data, since the original body never runs.
        state.field_61823.clear();
        state.field_61822 = 0f;
        ci.cancel();
    }
}
