// Stand-in for Minecraft's ResourcePackManager (class_3283), not the real thing: the packs in the resourcepacks folder, ids file/NAME.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class class_3283 {
    private final Path dir;
    private List<String> enabled;

    /** Every pack found is enabled at start. */
    public class_3283(Path dir) {
        this.dir = dir;
        this.enabled = available();
    }

    public List<String> available() {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> Files.isDirectory(p) || p.toString().endsWith(".zip"))
                    .map(p -> "file/" + p.getFileName()).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Collection<String> method_29210() {
        return enabled;
    }

    public void method_14447(Collection<String> ids) {
        // Ids are kept as given, unknown ones included. Minecraft drops ids of packs it has not
        // found.
        enabled = new ArrayList<>(ids);
    }

    /** Opens the enabled packs that exist, in order. */
    public List<class_3262> open() {
        List<class_3262> out = new ArrayList<>();
        for (String id : enabled) {
            Path p = dir.resolve(id.substring("file/".length()));
            try {
                if (Files.exists(p)) out.add(new class_3262(id, p));
            } catch (IOException e) {
                System.err.println("[packs] cannot open " + id + ": " + e);
            }
        }
        return out;
    }
}
