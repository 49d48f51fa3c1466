/*
 * Tests loading and saving of config/lorvirio_perf.json. start writes the given text into a fresh
 * game folder, points the game folder there and constructs the client, which fills FpPerf.config
 * from the file. tree turns either a JSON string or an object into a Gson tree, so file text and
 * config objects compare by content.
 */
package lorvirio.perf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FpPerfConfigTest {
    @TempDir
    Path dir;

    /** Starts the client in a new game folder with this settings file (null: none). */
    Path start(String json) throws Exception {
        // Every call gets its own folder under dir, so one test can start the client several times
        // without files carrying over.
        Path game = Files.createTempDirectory(dir, "g"), f = game.resolve("config/lorvirio_perf.json");
        Files.createDirectories(f.getParent());
        if (json != null) Files.writeString(f, json);
        System.setProperty(FabricLoader.GAME_DIR, game.toString());
        new class_310();
        return f;
    }

    static JsonElement tree(Object o) {
        return o instanceof String s ? JsonParser.parseString(s) : new Gson().toJsonTree(o);
    }

    @Test
    void nonDefaultFileIsReadAsWritten() throws Exception {
        String json = "{\"cullModels\":false,\"optimizeEmf\":false,\"serverParticlesFollowSetting\":false,"
                + "\"serverParticleDistance\":16,\"backgroundFps\":5,\"crowdLod\":true,"
                + "\"crowdFullDetailPlayers\":3,\"crowdMinDistance\":20}";
        Path f = start(json);
        assertEquals(tree(json), tree(FpPerf.config));
        // After start, the file text is still exactly the JSON that was written.
        assertEquals(json, Files.readString(f));
        var mc = class_310.method_1551();
        // With these non-default settings the probe command still runs: the last chat line is its
        // start message.
        mc.type("/fpperf probe");
        assertTrue(mc.field_1724.chat.getLast().startsWith("[fpperf] 開始量測"));
    }

    @Test
    void missingEmptyOrBrokenFileGivesDefaultsAndIsRewritten() throws Exception {
        PrintStream err = System.err;
        // null means no file, "" an empty file, and the third text stops in the middle of an
        // object.
        for (String json : new String[]{null, "", "{\"crowdLod\":true,"}) {
            var log = new ByteArrayOutputStream();
            // System.err is captured only during start, to see whether a read failure is logged.
            System.setErr(new PrintStream(log, true, UTF_8));
            Path f = start(json);
            System.setErr(err);
            assertEquals(tree(new FpPerfConfig()), tree(FpPerf.config), json);
            assertEquals(tree(new FpPerfConfig()), tree(Files.readString(f)), json);
            // Only a file with content that fails to parse logs the failure. A missing or empty
            // file gives defaults without a message.
            assertEquals(json != null && !json.isEmpty(), log.toString(UTF_8).contains("讀取 lorvirio_perf.json 失敗"), json);
        }
    }
}
