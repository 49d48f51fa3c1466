package lorvirio.perf.mixin;

import lorvirio.perf.FpPerf;

import net.minecraft.class_2394;
import net.minecraft.class_310;
import net.minecraft.class_4066;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class ClientLevelMixin {

    @Shadow
    @Final
    private class_310 field_3729;

    @Shadow
    protected abstract class_4066 method_74918(final boolean alwaysShow);

    /// Two independent client-side limits on forced particles:
    ///
    /// - `serverParticleDistance` drops any forced particle farther from the
    ///   camera than the configured distance.
    /// - `serverParticlesFollowSetting` makes forced particles follow the
    ///   particle setting: at the lowest mode only one in four is kept.
    ///
    /// Normal (non-force) particles are untouched.
    @Inject(method = "method_74919", at = @At("HEAD"), cancellable = true)
    private void fpperf$limitForced(
            final class_2394 options,
            final boolean force,
            final boolean alwaysShow,
            final double x,
            final double y,
            final double z,
            final double dx,
            final double dy,
            final double dz,
            final CallbackInfo ci
    ) {
        if (!force) return;

        final var cfg = FpPerf.config;
        final int max = cfg.serverParticleDistance;
        // Squared distances are compared, so no square root is taken; max 32 gives a limit of
        // 1024. Widening to double before multiplying keeps large settings from overflowing int.
        // Zero or less disables this cut.
        if (
                max > 0
                        && field_3729.field_1773.method_19418().method_71156().method_1028(x, y, z)
                        > (double) max * max
        ) {
            ci.cancel();
            return;
        }

        // The distance cut runs first, so a far particle is dropped whatever the particle setting.
        if (!cfg.serverParticlesFollowSetting) return;
        final var mode = method_74918(alwaysShow);
        // At this mode only a zero result from method_43048(4) lets the particle through; every
        // other result cancels it.
        if (
                mode == class_4066.field_18199
                        && ((class_638) (Object) this).field_9229.method_43048(4) != 0
        ) ci.cancel();
    }
}
