// Stand-in for Minecraft's ServerCommandSource (class_2168), not the real thing.
package net.minecraft;

public class class_2168 {
}
