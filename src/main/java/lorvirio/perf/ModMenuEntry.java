/*
 * Registers this mod's configuration screen with Mod Menu by supplying the FpPerfScreen
 * constructor as the factory.
 */
package lorvirio.perf;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu 進入點：提供設定畫面。 */
public class ModMenuEntry implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return FpPerfScreen::new;
    }
}
