// Stand-in for the host's Shrink: casting it turns shrink on (the tensura:shrink scale modifier);
// ShrunkTime then grows by 5 each 100 ticks up to the configured duration, where it ends. Pressing
// it while shrunk unshrinks, and holding it while shrunk cancels the hold.
package io.github.manasmods.tensura.ability.magic.spiritual.space;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.config.ability.magic.SpiritualMagicConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ShrinkMagic extends SpiritualMagic {
    private static final ResourceLocation SHRINK = ResourceLocation.parse("tensura:shrink");

    public ShrinkMagic() { super("space", "space"); }

    public boolean isShrunk(LivingEntity entity) { return entity.getAttribute(Attributes.SCALE).hasModifier(SHRINK); }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (isShrunk(entity)) onToggleOff(instance, entity);
        else super.onPressed(instance, entity, keyNumber, mode);
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        return !isShrunk(entity) && super.onHeld(instance, entity, heldTicks, mode);
    }

    @Override
    protected void cast(ManasSkillInstance instance, LivingEntity entity, int mode) { onToggleOn(instance, entity); }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        entity.getAttribute(Attributes.SCALE).addOrUpdateTransientModifier(new AttributeModifier(SHRINK, -0.5));
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        entity.getAttribute(Attributes.SCALE).removeModifier(SHRINK);
        instance.getOrCreateTag().putInt("ShrunkTime", 0);
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!isShrunk(entity) || entity.getServer().getTickCount() % 100 != 0) return;
        var config = ConfigRegistry.getConfig(SpiritualMagicConfig.class).Shrink;
        int shrunk = instance.getOrCreateTag().getInt("ShrunkTime") + 5;
        instance.getOrCreateTag().putInt("ShrunkTime", shrunk);
        if (shrunk >= (instance.isMastered(entity) ? config.shrinkDurationMastered : config.shrinkDuration)) onToggleOff(instance, entity);
    }
}
