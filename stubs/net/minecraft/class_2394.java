// Stand-in for Minecraft's ParticleEffect (class_2394), not the real thing.
package net.minecraft;

public record class_2394(String id) {
}
