// Stand-in for Minecraft's Attributes: the scale attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> SCALE = new Holder.Reference<>(ResourceLocation.parse("scale"), new Attribute(1.0));

    private Attributes() {}
}
