package lorvirio.perf.mixin;

import lorvirio.perf.EmfJemPlan;
import lorvirio.perf.FpPerf;
import lorvirio.perf.JemOptimizer;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import traben.entity_model_features.models.jem_objects.EMFPartData;

/// Rewrites an EMF model's JEM animation lists in place, at the start of
/// its `prepare()`, when an optimization plan is active.
///
/// Each animation entry is passed through the plan; entries the plan drops
/// are removed, and animation maps left empty are removed too. Submodels are
/// handled recursively.
///
/// Targets EMF's `EMFJemData` by string. `require = 0`: if the target method
/// is missing nothing is applied instead of failing mixin load.
@Pseudo
@Mixin(targets = "traben/entity_model_features/models/jem_objects/EMFJemData", remap = false)
public abstract class EmfJemMixin {

    @Shadow
    public LinkedList<EMFPartData> models;

    @Inject(method = "prepare", at = @At("HEAD"), require = 0)
    private void fpperf$simplifyAnimations(final CallbackInfo ci) {
        // Off by config, or no parts to walk: prepare() runs unchanged.
        if (!FpPerf.config.optimizeEmf || models == null) return;

        try {
            final var plan = EmfJemPlan.current();
            // The NONE plan rewrites nothing, so the whole walk is skipped.
            if (plan == JemOptimizer.Plan.NONE) return;

            for (final var part : models) {
                fpperf$rewrite(part, plan);
            }
        } catch (RuntimeException ex) {
            // Never let a malformed animation string break model loading;
            // the model is left as it was.
            FpPerf.LOG.warn("[emf] 化簡盔甲動畫失敗，這個模型照原樣：{}", ex.toString());
        }
    }

    private static void fpperf$rewrite(final EMFPartData part, final JemOptimizer.Plan plan) {
        if (part == null) return;

        if (part.animations != null) {
            // Results go into a separate list and are swapped in afterwards, because removing from
            // part.animations while iterating it with for-each would throw
            // ConcurrentModificationException.
            final List<LinkedHashMap<String, String>> kept = new LinkedList<>();
            for (final var anim : part.animations) {
                // LinkedHashMap keeps each animation map's original key order.
                final var out = new LinkedHashMap<String, String>();
                for (final var e : anim.entrySet()) {
                    final var r = plan.rewrite(e.getKey(), e.getValue());
                    // A null result from the plan drops that entry; a map whose entries are all
                    // dropped is not kept.
                    if (r != null) out.put(e.getKey(), r);
                }
                if (!out.isEmpty()) kept.add(out);
            }
            // Clearing and refilling keeps the same list object that the part already references.
            part.animations.clear();
            part.animations.addAll(kept);
        }

        if (part.submodels != null) {
            for (final var sub : part.submodels) fpperf$rewrite(sub, plan);
        }
        // The single submodel is visited as well; a null one is stopped by the guard at the top.
        fpperf$rewrite(part.submodel, plan);
    }
}
