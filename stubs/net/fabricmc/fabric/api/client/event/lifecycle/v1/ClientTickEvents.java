// Stand-in for Fabric API's ClientTickEvents, not the real thing: fired by the stand-in client.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(hs -> mc -> hs.forEach(h -> h.onEndTick(mc)));

    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
