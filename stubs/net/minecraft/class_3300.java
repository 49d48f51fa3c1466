// Stand-in for Minecraft's ResourceManager (class_3300), not the real thing: the enabled packs, later ones over earlier ones.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Here a concrete class over a fixed list of packs, where Minecraft's ResourceManager is an
 * interface.
 */
public class class_3300 {
    private final List<class_3262> packs;

    public class_3300(List<class_3262> packs) {
        this.packs = packs;
    }

    public Stream<class_3262> method_29213() {
        return packs.stream();
    }

    public Map<class_2960, class_3298> method_14488(String path, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> out = new LinkedHashMap<>();
        for (class_3262 p : packs) p.find(path, filter, out);
        return out;
    }
}
