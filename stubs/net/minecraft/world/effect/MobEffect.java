// Stand-in for Minecraft's MobEffect: a kind of status effect, known by its registry id.
package net.minecraft.world.effect;

public class MobEffect {}
