// Stand-in for Entity Model Features' EMFJemData, not the real thing: a .jem model as read with Gson.
package traben.entity_model_features.models.jem_objects;

import java.util.LinkedList;

public class EMFJemData {
    public LinkedList<EMFPartData> models;

    /** Readies the model for use once read; the stand-in has nothing more to ready. */
    public void prepare() {
    }
}
