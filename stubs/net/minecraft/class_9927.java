// Stand-in for Minecraft's InactivityFpsLimit (class_9927), not the real thing.
package net.minecraft;

public enum class_9927 {
    field_52742, field_52743
}
