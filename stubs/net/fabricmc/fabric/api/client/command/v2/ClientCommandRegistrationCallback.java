// Stand-in for Fabric API's ClientCommandRegistrationCallback, not the real thing: fired once the
// stand-in client has loaded the mods, to fill its client command dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(hs -> (d, ctx) -> hs.forEach(h -> h.register(d, ctx)));

    /**
     * registryAccess is typed Object here, whereas Fabric API passes a CommandRegistryAccess.
     */
    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
