// Stand-in for Minecraft's BuiltInRegistries: the mob effect registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;

public final class BuiltInRegistries {
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    private BuiltInRegistries() {}
}
