// Stand-in for Entity Model Features' EMFPartData, not the real thing: one part of a .jem model.
package traben.entity_model_features.models.jem_objects;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class EMFPartData {
    public LinkedList<LinkedHashMap<String, String>> animations;
    public LinkedList<EMFPartData> submodels;
    public EMFPartData submodel;
}
