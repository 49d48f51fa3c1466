package lorvirio.perf.mixin;

import lorvirio.perf.DisplayCull;

import net.minecraft.class_10003;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Gives a block display a fixed local bounding-sphere radius right after its
/// state build.
@Mixin(class_8138.class_8139.class)
public abstract class BlockDisplayRendererMixin {

    /// Fixed local radius used for every block display.
    private static final float BLOCK_RADIUS = 3.47f;

    /**
     * Runs at the tail so the state build has finished before the radius is recorded.
     */
    @Inject(method = "method_62407", at = @At("TAIL"))
    private void fpperf$measure(
            final class_8113.class_8115 entity,
            final class_10003 state,
            final float partialTick,
            final CallbackInfo ci
    ) {
        final var access = (DisplayCull.Access) entity;
        // Constant radius: set once, skipped while already measured.
        if (access.fpperf$localRadius() >= 0f) return;
        // The key stays null because the radius never depends on the displayed block; any stored
        // value of zero or more stops later calls.
        access.fpperf$setLocalRadius(null, BLOCK_RADIUS);
    }
}
