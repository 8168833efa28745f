// Stand-in for Minecraft's Attribute: a value every living entity has, from a default.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {}
