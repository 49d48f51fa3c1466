/*
 * Gathers every key and expression from .jem and .jpm animation files in two resource directories,
 * passes them to JemOptimizer.analyze and caches the resulting plan. current builds a signature
 * from the active pack ids and rebuilds only when it changes. build reads and parses each file
 * leniently and collects entries through walk and walkPart, which recurse through models,
 * submodels and submodel. Any read or parse failure turns the whole plan into NONE.
 */
package lorvirio.perf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * 掃描目前資源包裡 emf/cem 與 optifine/cem 下的 jem/jpm 動畫，交給 JemOptimizer 分析並快取計畫；
 * 資源包清單變了才重掃。
 */
public final class EmfJemPlan {
    private EmfJemPlan() {
    }

    /**
     * Null until the first call, so the first call to current always builds.
     */
    private static String packsSig;
    private static JemOptimizer.Plan plan = JemOptimizer.Plan.NONE;

    /** 資源包清單沒變就直接回傳快取的計畫。 */
    public static JemOptimizer.Plan current() {
        class_3300 rm = class_310.method_1551().method_1478();
        // Ids are joined in order, so reordering the packs also counts as a change and triggers a
        // rebuild.
        String sig = rm.method_29213().map(class_3262::method_14409).collect(Collectors.joining("|"));
        if (!sig.equals(packsSig)) {
            packsSig = sig;
            // The signature is stored before build. A failed build therefore keeps NONE until the
            // pack list changes again.
            plan = build(rm);
        }
        return plan;
    }

    private static JemOptimizer.Plan build(class_3300 rm) {
        long t0 = System.nanoTime();
        List<JemOptimizer.Anim> all = new ArrayList<>();
        int files = 0;
        try {
            // Both directories feed one list, so analyze sees all their animations together.
            for (String dir : new String[]{"emf/cem", "optifine/cem"}) {
                Map<class_2960, class_3298> found = rm.method_14488(dir,
                        id -> id.method_12832().endsWith(".jem") || id.method_12832().endsWith(".jpm"));
                for (Map.Entry<class_2960, class_3298> e : found.entrySet()) {
                    try (Reader r = e.getValue().method_43039()) {
                        JsonReader jr = new JsonReader(r);
                        // Lenient mode lets Gson accept JSON that strict parsing would reject.
                        jr.setLenient(true);
                        JsonElement root = JsonParser.parseReader(jr);
                        // The try-with-resources still closes the reader; the skipped file is not
                        // counted in files.
                        if (!root.isJsonObject()) continue; // 根節點不是物件就跳過
                        JsonObject o = root.getAsJsonObject();
                        // A file with a models array is walked model by model; otherwise the root
                        // is treated as a single part.
                        if (o.has("models")) {
                            // If "models" is present but not an array, getAsJsonArray throws, and
                            // the outer catch drops the whole plan.
                            walk(o.getAsJsonArray("models"), (k, v) -> all.add(JemOptimizer.Anim.of(k, v)));
                        } else {
                            walkPart(o, (k, v) -> all.add(JemOptimizer.Anim.of(k, v)));
                        }
                        ++files;
                    }
                }
            }
        } catch (Exception ex) {
            FpPerf.LOG.warn("[emf] 讀 jem 失敗，盔甲動畫不化簡：{}", ex.toString());
            return JemOptimizer.Plan.NONE;
        }
        // With no files found, analyze is skipped and NONE is used, which also supplies the sizes
        // in the log line.
        JemOptimizer.Plan p = files == 0 ? JemOptimizer.Plan.NONE : JemOptimizer.analyze(all);
        FpPerf.LOG.info("[emf] 掃了 {} 個 jem/jpm、{} 條算式：{} 個變數視為預設值、{} 個沒人讀的寫入拿掉（{} ms）",
                files, all.size(), p.unset().size(), p.dead().size(), (System.nanoTime() - t0) / 1_000_000);
        return p;
    }

    /** 走訪 models／submodels 陣列，收集每個節點 animations 裡的 key 與算式。 */
    private static void walk(JsonArray models, BiConsumer<String, String> out) {
        // Guards null input; entries that are not objects are skipped.
        if (models == null) return;
        for (JsonElement m : models) {
            if (m.isJsonObject()) walkPart(m.getAsJsonObject(), out);
        }
    }

    private static void walkPart(JsonObject o, BiConsumer<String, String> out) {
        if (o.has("animations") && o.get("animations").isJsonArray()) {
            for (JsonElement an : o.getAsJsonArray("animations")) {
                if (an.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : an.getAsJsonObject().entrySet()) {
                        // Primitives are passed as their string value (1.5 becomes "1.5"); objects
                        // and arrays are passed as their JSON text.
                        out.accept(en.getKey(), en.getValue().isJsonPrimitive()
                                ? en.getValue().getAsString() : en.getValue().toString());
                    }
                }
            }
        }
        // A part can hold both a submodels array and a single submodel, and both are walked.
        if (o.has("submodels") && o.get("submodels").isJsonArray()) {
            walk(o.getAsJsonArray("submodels"), out);
        }
        if (o.has("submodel") && o.get("submodel").isJsonObject()) {
            walkPart(o.getAsJsonObject("submodel"), out);
        }
    }
}
