package lorvirio.perf.mixin;

import lorvirio.perf.DisplayCull;
import lorvirio.perf.FpPerf;

import net.minecraft.class_10038;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Reads a bounding-sphere radius for the item display's model right after
/// its state build, from the farthest corner of the item model's bounds
/// ([class_10038#field_55313]); an empty model gets radius 0.
@Mixin(class_8138.class_8140.class)
public abstract class ItemDisplayRendererMixin {

    /// Extra margin added to the farthest-corner radius.
    private static final float CORNER_SLACK = 0.87f;

    @Inject(method = "method_62408", at = @At("TAIL"))
    private void fpperf$measure(
            final class_8113.class_8122 entity,
            final class_10038 state,
            final float partialTick,
            final CallbackInfo ci
    ) {
        final var access = (DisplayCull.Access) entity;
        final Object key = entity.method_49782();
        // Re-measure only when the displayed item changed or no radius is set yet.
        if (key == access.fpperf$radiusKey() && access.fpperf$localRadius() >= 0f) return;
        // When method_65606 is true the radius is 0. Otherwise the corner distance gets
        // CORNER_SLACK added.
        final float r = state.field_55313.method_65606() ? 0f
                : DisplayCull.farthestCorner(state.field_55313.method_72173()) + CORNER_SLACK;
        access.fpperf$setLocalRadius(key, r);
        // Each logged line lowers debugLogs by one, so at most its starting count is written.
        // Models that measure 0 are never logged.
        if (DisplayCull.debugLogs > 0 && !state.field_55313.method_65606()) {
            --DisplayCull.debugLogs;
            FpPerf.LOG.info(
                    "[bench] 模型外框 {} {} → {}，半徑 {}",
                    entity.method_49782().comp_1322().method_7909(),
                    entity.method_49782().comp_1323(),
                    state.field_55313.method_72173(),
                    r
            );
        }
    }
}
