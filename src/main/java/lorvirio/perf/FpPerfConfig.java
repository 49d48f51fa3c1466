/*
 * Holds the mod settings, which Gson reads from and writes to lorvirio_perf.json in the loader's
 * config directory; load falls back to defaults and writes them out.
 */
package lorvirio.perf;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class FpPerfConfig {
    /** Display 實體的視錐剔除。 */
    public boolean cullModels = true;
    /** EMF 盔甲動畫化簡。 */
    public boolean optimizeEmf = true;
    public boolean serverParticlesFollowSetting = true;
    public int serverParticleDistance = 64;
    public int backgroundFps = 30;
    public boolean crowdLod = false;
    public int crowdFullDetailPlayers = 8;
    public int crowdMinDistance = 12;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("lorvirio_perf.json");
    }

    public static FpPerfConfig load() {
        try {
            Path f = file();
            if (Files.exists(f)) {
                // Gson builds the object through the no-argument constructor, so keys missing from
                // the file keep their field defaults.
                FpPerfConfig c = GSON.fromJson(Files.readString(f, StandardCharsets.UTF_8), FpPerfConfig.class);
                // A null result, as for an empty file, falls through to the defaults.
                if (c != null) return c;
            }
        } catch (Exception e) {
            FpPerf.LOG.warn("讀取 lorvirio_perf.json 失敗，改用預設值", e);
        }
        // After a read or parse failure, the defaults are saved over the existing file.
        FpPerfConfig c = new FpPerfConfig();
        c.save();
        return c;
    }

    public void save() {
        try {
            // A write failure is only logged; the in-memory values stay in use.
            Files.writeString(file(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FpPerf.LOG.warn("寫入 lorvirio_perf.json 失敗", e);
        }
    }
}
