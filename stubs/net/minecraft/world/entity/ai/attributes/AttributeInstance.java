// Stand-in for Minecraft's AttributeInstance: an entity's attribute with its modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }
    public void removeModifier(ResourceLocation id) { modifiers.remove(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    /**
     * Only sums amounts onto the default; Minecraft also applies modifier operations and clamps.
     */
    public double getValue() {
        return attribute.defaultValue() + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }
}
