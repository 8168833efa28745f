// Stand-in for Minecraft's LivingEntity: mob effects that count down each tick, and attributes.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(Level level) { super(level); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    /** An effect already running is only replaced by a longer one. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.isInfiniteDuration() || !effect.isInfiniteDuration() && old.getDuration() >= effect.getDuration())) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    /**
     * Any attribute is made on first use, where Minecraft returns null for one the entity does not
     * have.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, holder -> new AttributeInstance(holder.value()));
    }

    /**
     * Ended effects are dropped silently, while NeoForge posts an expiry event for each.
     */
    @Override
    public void tick() { effects.values().removeIf(effect -> !effect.tick()); }
}
