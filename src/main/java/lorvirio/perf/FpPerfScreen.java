/*
 * Builds a settings screen whose on/off buttons and integer sliders are each bound to one field of
 * the shared FpPerf.config object. Every control's callback writes its new value straight into
 * that object, and the screen saves the config and returns to the parent screen when it is closed.
 * IntSlider turns the widget's 0–1 position into a stepped integer, which it uses for both its
 * label and the value it applies.
 */
package lorvirio.perf;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;
import net.minecraft.class_7919;

/** 無職鐵途 → 效能優化 的設定畫面。 */
public class FpPerfScreen extends class_437 {
    /**
     * Screen that is shown again when this one closes.
     */
    private final class_437 parent;

    public FpPerfScreen(class_437 parent) {
        super(class_2561.method_43470("無職鐵途 效能優化"));
        this.parent = parent;
    }

    /**
     * Every row is a 20-pixel-tall control, so ROW leaves a 6-pixel gap between rows.
     */
    private static final int W = 260;
    private static final int ROW = 26;

    @Override
    protected void method_25426() {
        // The lambdas below capture this shared config object, so changes take effect in memory at
        // once but are written to storage only on close.
        FpPerfConfig c = FpPerf.config;
        // Centers the 260-wide column: on a screen 854 wide, x = (854 - 260) / 2 = 297.
        int x = (this.field_22789 - W) / 2;
        int y = this.field_22790 / 4;

        this.method_37063(class_5676.method_32614(c.cullModels)
                .method_32618(v -> class_7919.method_47407(class_2561.method_43470(
                        "背後、頭頂、腳下這些畫面外的怪物模型、裝飾、浮空字不畫。\n畫面上看得到的東西完全不變，只是省下算畫面外東西的時間。")))
                .method_32617(x, y, W, 20, class_2561.method_43470("不畫看不到的模型"),
                        (button, value) -> c.cullModels = value));
        y += ROW;

        this.method_37063(class_5676.method_32614(c.optimizeEmf)
                .method_32618(v -> class_7919.method_47407(class_2561.method_43470(
                        "盔甲模型（EMF）的動畫算式先化簡再算，外觀完全一樣，玩家多的地方幀數差最多。\n改了要按 F3+T 重新載入資源包才生效。")))
                .method_32617(x, y, W, 20, class_2561.method_43470("盔甲動畫化簡"),
                        (button, value) -> c.optimizeEmf = value));
        y += ROW;

        this.method_37063(class_5676.method_32614(c.serverParticlesFollowSetting)
                .method_32618(v -> class_7919.method_47407(class_2561.method_43470(
                        "技能、首領特效的粒子也照「顯示設定 › 粒子」減量。\n設「全部」時沒有差別；「減少」少 1/3；「最少」只留 1/4（保留首領技能範圍提示）。")))
                .method_32617(x, y, W, 20, class_2561.method_43470("特效粒子照粒子設定"),
                        (button, value) -> c.serverParticlesFollowSetting = value));
        y += ROW;

        // A value of 0 is shown as no limit, and step 8 lets the slider land only on 0, 8, 16 …
        // 128.
        this.method_37063(new IntSlider(x, y, W, 0, 128, 8, c.serverParticleDistance,
                v -> v == 0 ? "特效粒子距離：不限" : "特效粒子距離：" + v + " 格",
                v -> c.serverParticleDistance = v,
                "超過這個距離的技能、首領特效粒子不產生。原版一般粒子是 32 格。"));
        y += ROW;

        this.method_37063(new IntSlider(x, y, W, 0, 120, 5, c.backgroundFps,
                v -> v == 0 ? "切到別的視窗時 FPS：不限" : "切到別的視窗時 FPS：" + v,
                v -> c.backgroundFps = v,
                "切去 Discord、瀏覽器時遊戲降到這個 FPS，顯示卡不再全速空轉。"));
        y += ROW;

        this.method_37063(class_5676.method_32614(c.crowdLod)
                .method_32618(v -> class_7919.method_47407(class_2561.method_43470(
                        "玩家很多時，最近的幾位照常顯示，更遠的玩家不畫盔甲、鞘翅、披風和影子。\n城鎮人多的地方幀數差最多；人少時完全不影響。")))
                .method_32617(x, y, W, 20, class_2561.method_43470("人群模式"),
                        (button, value) -> c.crowdLod = value));
        y += ROW;

        this.method_37063(new IntSlider(x, y, W, 0, 32, 1, c.crowdFullDetailPlayers,
                v -> "人群模式完整顯示：最近 " + v + " 人",
                v -> c.crowdFullDetailPlayers = v,
                "人群模式下，離你最近的這幾位玩家照常顯示全部裝備。"));
        // Leaves a 36-pixel gap before the Done button, larger than the usual row spacing.
        y += 36;

        // Centers the 130-wide button inside the column at x + (260 - 130) / 2 = x + 65.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("完成"), b -> method_25419())
                .method_46434(x + (W - 130) / 2, y, 130, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        // The title is drawn after super, so it sits on top, centered 24 pixels above the first
        // row.
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 4 - 24, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
        // Saves before switching screens, so whatever the controls wrote is written out.
        FpPerf.config.save();
        this.field_22787.method_1507(parent);
    }

    /** 整數滑桿；label 依目前值產生顯示字串。 */
    private static class IntSlider extends class_357 {
        private final int min;
        private final int max;
        private final int step;
        private final IntFunction<String> label;
        private final IntConsumer apply;

        IntSlider(int x, int y, int w, int min, int max, int step, int value,
                  IntFunction<String> label,
                  IntConsumer apply, String tip) {
            // Clamps the config value first, so an out-of-range value starts at one end, then
            // normalizes it. For example, 40 on the 0–128 slider gives 40 / 128 = 0.3125. max must
            // differ from min, or the division fails.
            super(x, y, w, 20, class_2561.method_43473(), (double) (class_3532.method_15340(value, min, max) - min) / (max - min));
            this.min = min;
            this.max = max;
            this.step = step;
            this.label = label;
            this.apply = apply;
            this.method_47400(class_7919.method_47407(class_2561.method_43470(tip)));
            // The message starts as empty text, so the label is filled in once at build time.
            method_25346();
        }

        private int current() {
            // Snaps the position to a multiple of step: at position 0.3 on 0–128 with step 8, 38.4
            // / 8 = 4.8 rounds to 5, which gives 40.
            int v = (int) Math.round((min + this.field_22753 * (max - min)) / step) * step;
            return class_3532.method_15340(v, min, max);
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470(label.apply(current())));
        }

        @Override
        protected void method_25344() {
            // The config only ever gets the snapped, clamped integer, never the raw slider
            // position.
            apply.accept(current());
        }
    }
}
