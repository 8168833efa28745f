// Stand-in for the host's attributes: the multilayer barrier.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> MULTILAYER_BARRIER =
            new Holder.Reference<>(ResourceLocation.parse("tensura:multilayer_barrier"), new Attribute(0));

    private TensuraAttributes() {}
}
