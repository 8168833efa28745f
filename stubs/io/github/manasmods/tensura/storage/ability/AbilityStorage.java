// Stand-in for the host's ability storage: the active preset, whose slots (one per key) each hold
// a skill in one mode.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public class AbilityStorage {
    private record Slot(ManasSkill skill, int mode) {}

    private final LivingEntity owner;
    private final List<Slot> preset = new ArrayList<>();

    public AbilityStorage(LivingEntity owner) { this.owner = owner; }

    public static AbilityStorage of(LivingEntity entity) {
        return entity.getData("tensura:abilities", owner -> new AbilityStorage((LivingEntity) owner));
    }

    protected LivingEntity getOwner() { return owner; }

    /** The key of the skill's slot in that mode, putting it in a new slot if it has none. */
    public int slot(ManasSkill skill, int mode) {
        if (!preset.contains(new Slot(skill, mode))) preset.add(new Slot(skill, mode));
        return preset.indexOf(new Slot(skill, mode));
    }

    public boolean isAbilityInActivePreset(int key, ManasSkill skill, int mode) {
        return key >= 0 && key < preset.size() && preset.get(key).equals(new Slot(skill, mode));
    }

    public boolean isAbilityInActivePreset(ManasSkill skill) { return preset.stream().anyMatch(slot -> slot.skill() == skill); }
    public boolean isAbilityInActivePreset(ManasSkill skill, int mode) { return preset.contains(new Slot(skill, mode)); }
}
