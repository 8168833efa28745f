// Stand-in for the host's TensuraSkill: the host's abilities, which cycle through their modes and
// cannot be used under the silence effect.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class TensuraSkill extends ManasSkill {
    public static final ResourceLocation SILENCE = ResourceLocation.parse("tensura:silence");

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        int modes = getModes(instance);
        return (currentMode + (reverse ? modes - 1 : 1)) % modes;
    }

    public Component getColoredName() { return getName(); }

    @Override
    public boolean canInteractSkill(ManasSkillInstance instance, LivingEntity entity) {
        return BuiltInRegistries.MOB_EFFECT.getHolder(SILENCE).map(entity::getEffect).isEmpty();
    }
}
