// Stand-in for Entity Model Features' model loading, not the real thing: on each resource reload it
// reads every .jem under emf/cem and optifine/cem into an EMFJemData and prepares it.
package traben.entity_model_features;

import com.google.gson.Gson;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3300;

import traben.entity_model_features.models.jem_objects.EMFJemData;

public final class EMFManager {
    /** The prepared models of the last reload, by resource id. */
    public static final Map<String, EMFJemData> MODELS = new LinkedHashMap<>();

    public static void reload(class_3300 resources) {
        MODELS.clear();
        for (String dir : new String[]{"emf/cem", "optifine/cem"}) {
            resources.method_14488(dir, id -> id.method_12832().endsWith(".jem")).forEach((id, res) -> {
                try (Reader r = res.method_43039()) {
                    EMFJemData jem = new Gson().fromJson(r, EMFJemData.class);
                    jem.prepare();
                    MODELS.put(id.toString(), jem);
                } catch (Exception e) {
                    System.err.println("[EMF] skipped " + id + ": " + e);
                }
            });
        }
    }
}
