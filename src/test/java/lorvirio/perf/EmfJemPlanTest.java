/*
 * Tests that reloading resources runs EMF .jem models through the simplifier only while
 * optimizeEmf is on. pack writes a model file into a resource pack under the game folder, and
 * start adds pack a or ok and starts the client. reload sets the option, reloads resources and
 * ticks. assertModel compares the model that EMFManager.MODELS holds for pack:emf/cem/x.jem with
 * the expected JSON.
 */
package lorvirio.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import traben.entity_model_features.EMFManager;

class EmfJemPlanTest {
    // A constant, an if with a constant condition, var.r read but never set, var.w set but never read.
    static final String WRITTEN = "{'models':[{'animations':[{'head.rx':'1+2*3','head.ry':'if(1<2,var.r+x,0)'},"
            + "{'var.w':'time'}],'submodel':{'animations':[{'body.rx':'x*1'}]}}]}";
    /**
     * The constant folds to 7. The if keeps var.r+x, and var.r, never set, drops out to leave x.
     * The group that sets the unread var.w disappears. x*1 becomes x.
     */
    static final String SIMPLIFIED = "{'models':[{'animations':[{'head.rx':'7','head.ry':'x'}],"
            + "'submodel':{'animations':[{'body.rx':'x'}]}}]}";

    static void pack(Path game, String name, String jem) throws Exception {
        Path f = game.resolve("resourcepacks/" + name + "/assets/" + name + "/emf/cem/x.jem");
        Files.createDirectories(f.getParent());
        // The constants write JSON with single quotes, and they are turned into double quotes here
        // and in assertModel.
        Files.writeString(f, jem.replace('\'', '"'));
    }

    static class_310 start(Path game, String pack) throws Exception {
        pack(game, pack, WRITTEN);
        System.setProperty(FabricLoader.GAME_DIR, game.toString());
        return new class_310();
    }

    static void reload(class_310 mc, boolean on) {
        FpPerf.config.optimizeEmf = on;
        mc.method_1521();
        mc.method_1574();
    }

    static void assertModel(String pack, String jem) {
        // Compared as Gson trees, so spacing and key order do not matter.
        assertEquals(JsonParser.parseString(jem.replace('\'', '"')),
                new Gson().toJsonTree(EMFManager.MODELS.get(pack + ":emf/cem/x.jem")));
    }

    @Test
    void reloadSimplifiesFormulasOnlyWithSettingOn(@TempDir Path game) throws Exception {
        class_310 mc = start(game, "a");
        reload(mc, false);
        assertModel("a", WRITTEN);
        reload(mc, true);
        assertModel("a", SIMPLIFIED);
    }

    @Test
    void unparseableJemInNewlyEnabledPackLeavesEveryModelAsWritten(@TempDir Path game) throws Exception {
        class_310 mc = start(game, "ok");
        // The pack is already simplified without any reload call, so the client starts with
        // optimizeEmf on.
        assertModel("ok", SIMPLIFIED);
        pack(game, "zbad", "{'models':[");
        // Enables every available pack, including zbad with its cut-off JSON.
        mc.method_1520().method_14447(mc.method_1520().available());
        reload(mc, true);
        // One unparseable model makes the whole reload keep every model as written, not just
        // zbad's.
        assertModel("ok", WRITTEN);
    }
}
