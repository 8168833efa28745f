// Stand-in for the host's skill storage: an entity's learned skills and held skills. A hold
// starts only for a skill in the owner's active preset at that key, usable, off cooldown and (for
// Magic) not blocked; each tick it grows and runs the skill's hold, and a release runs its release.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.TickingSkill;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SkillStorage {
    private final LivingEntity owner;
    private final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();
    private final List<TickingSkill> heldSkills = new ArrayList<>();

    public SkillStorage(LivingEntity owner) { this.owner = owner; }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) { return Optional.ofNullable(skills.get(id)); }
    public Collection<ManasSkillInstance> getLearnedSkills() { return skills.values(); }
    public List<TickingSkill> getHeldSkills() { return heldSkills; }
    public void learnSkill(ManasSkillInstance instance) { skills.put(instance.getSkillId(), instance); }

    public void forgetSkill(ResourceLocation id) {
        ManasSkillInstance instance = skills.remove(id);
        if (instance != null) heldSkills.removeIf(held -> held.getSkill() == instance.getSkill());
    }

    /** The client shares this storage, so a change needs no sync. */
    public void markDirty() {}

    public boolean startHoldSkill(ManasSkillInstance instance, int keyNumber, int mode) {
        if (!AbilityStorage.of(owner).isAbilityInActivePreset(keyNumber, instance.getSkill(), mode)
                || !instance.canInteractSkill(owner) || instance.onCoolDown(mode)
                || instance.getSkill() instanceof Magic magic && magic.isCastingBlocked(instance, owner)) return false;
        heldSkills.add(new TickingSkill(instance, keyNumber, mode));
        instance.getSkill().onPressed(instance, owner, keyNumber, mode);
        return true;
    }

    /** A cancelled release ends the hold without running the skill's release. */
    public void handleSkillRelease(ManasSkillInstance instance, int keyNumber, int mode, boolean cancelled) {
        heldSkills.stream().filter(held -> held.matches(instance.getSkill(), mode, keyNumber)).findFirst().ifPresent(held -> {
            heldSkills.remove(held);
            if (!cancelled) instance.getSkill().onRelease(instance, owner, held.getDuration(), keyNumber, mode);
        });
    }

    /** Holds, then cooldowns (on server ticks where tick count % 20 == 0), then each skill's tick. */
    public void tick() {
        heldSkills.removeIf(held -> !held.tick(owner));
        boolean second = owner.getServer().getTickCount() % 20 == 0;
        for (ManasSkillInstance instance : List.copyOf(skills.values())) {
            if (second) instance.decreaseCoolDowns();
            instance.getSkill().onTick(instance, owner);
        }
    }
}
