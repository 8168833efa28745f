// Stand-in for Minecraft's Vec3: a position or offset.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public Vec3 add(Vec3 other) { return new Vec3(x + other.x, y + other.y, z + other.z); }
}
