// Stand-in for the host's ability mode change packet, as a toggle request: it switches a
// toggleable skill that is off cooldown and in the active preset.
package io.github.manasmods.tensura.network.c2s;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class RequestAbilityModeChangePacket {
    private final ResourceLocation skill;

    private RequestAbilityModeChangePacket(ResourceLocation skill) { this.skill = skill; }

    public static RequestAbilityModeChangePacket toggleAbilityPacket(ResourceLocation skill) { return new RequestAbilityModeChangePacket(skill); }

    public void toggleAbility(ServerPlayer player) {
        SkillAPI.getSkillsFrom(player).getSkill(skill).ifPresent(instance -> {
            if (!instance.canBeToggled(player) || instance.onCoolDown(0)
                    || !AbilityStorage.of(player).isAbilityInActivePreset(instance.getSkill())) return;
            instance.setToggled(!instance.isToggled());
            if (instance.isToggled()) instance.getSkill().onToggleOn(instance, player);
            else instance.onToggleOff(player);
            instance.markDirty();
        });
    }
}
