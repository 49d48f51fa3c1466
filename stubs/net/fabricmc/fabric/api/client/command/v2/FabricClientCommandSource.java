// Stand-in for Fabric API's FabricClientCommandSource, not the real thing: who typed a client command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_310;

public record FabricClientCommandSource(class_310 getClient) {
}
