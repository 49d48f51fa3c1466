/*
 * Client entry point that loads the config, registers the CrowdLod tick handler and the client
 * command /fpperf probe, and attaches the benchmark drivers only when their system properties are
 * set.
 */
package lorvirio.perf;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FpPerf implements ClientModInitializer {
	public static final Logger LOG = LoggerFactory.getLogger("lorvirio_perf");

	/**
	 * Replaced by the loaded config in onInitializeClient; other classes read this static field
	 * directly.
	 */
	public static FpPerfConfig config = new FpPerfConfig();

	@Override
	public void onInitializeClient() {
		config = FpPerfConfig.load();
		// CrowdLod 的 tick 與 /fpperf probe 指令
		ClientTickEvents.END_CLIENT_TICK.register(CrowdLod::tick);
		ClientCommandRegistrationCallback.EVENT.register((d, ctx) ->
				d.register(ClientCommandManager.literal("fpperf")
						.then(ClientCommandManager.literal("probe")
								.executes(c -> {
									CrowdProbe.start();
									// Returns 1 to the command dispatcher as the success count.
									return 1;
								}))));
		// 只有帶 -Dfpperf.bench 時才掛上量測
		if (Boolean.getBoolean("fpperf.bench")) {
			DevBench.init();
		}
		if (Boolean.getBoolean("fpperf.emfbench")) {
			// 量測從化簡關開始，不管設定檔怎麼寫
			config.optimizeEmf = false;
			DevEmfBench.init();
		}
	}
}
