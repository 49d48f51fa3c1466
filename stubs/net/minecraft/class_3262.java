// Stand-in for Minecraft's ResourcePack (class_3262), not the real thing: a folder or a .zip file.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3262 {
    private final String id;
    private final Path root;

    public class_3262(String id, Path file) throws IOException {
        this.id = id;
        this.root = Files.isDirectory(file) ? file : FileSystems.newFileSystem(file).getPath("/");
    }

    public String method_14409() {
        return id;
    }

    /** Adds the files under assets/NAMESPACE/path that the filter takes. */
    public void find(String path, Predicate<class_2960> filter, Map<class_2960, class_3298> out) {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : namespaces.toList()) {
                Path base = ns.resolve(path);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path f : files.filter(Files::isRegularFile).toList()) {
                        // The path's characters are not checked here. Minecraft's packs skip files
                        // whose names are not valid identifier paths.
                        class_2960 id = new class_2960(ns.getFileName().toString().replace("/", ""),
                                path + "/" + base.relativize(f).toString().replace('\\', '/'));
                        if (filter.test(id)) out.put(id, new class_3298(f));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
