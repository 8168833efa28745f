// Stand-in for the host's ManasSkillInstance: a learned skill with its mastery, toggle, tag and
// cooldowns in seconds per mode.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    public static final int MAX_MASTERY = 100;
    private final ManasSkill skill;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private int mastery;
    private boolean toggled;
    private CompoundTag tag;

    public ManasSkillInstance(ManasSkill skill) { this.skill = skill; }

    public ManasSkill getSkill() { return skill; }
    public ResourceLocation getSkillId() { return skill.getRegistryName(); }
    public int getMastery() { return mastery; }
    public void setMastery(int mastery) { this.mastery = mastery; }
    public boolean isMastered(LivingEntity entity) { return mastery >= MAX_MASTERY; }
    /** The stand-in grants no skill from inside another, so no instance is a sub-instance. */
    public boolean isSubInstance() { return false; }
    public int getModes() { return skill.getModes(this); }

    public CompoundTag getTag() { return tag; }
    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    /** The client shares this storage, so a change needs no sync. */
    public void markDirty() {}

    public int getCoolDown(int mode) { return coolDowns.getOrDefault(mode, 0); }
    public void setCoolDown(int mode, int seconds) { coolDowns.put(mode, seconds); }
    public boolean onCoolDown(int mode) { return getCoolDown(mode) > 0; }
    public void decreaseCoolDowns() { coolDowns.replaceAll((mode, seconds) -> Math.max(0, seconds - 1)); }

    public boolean isToggled() { return toggled; }
    public void setToggled(boolean toggled) { this.toggled = toggled; }
    public void onToggleOff(LivingEntity entity) { skill.onToggleOff(this, entity); }
    public boolean canBeToggled(LivingEntity entity) { return skill.canBeToggled(this, entity); }
    public boolean canInteractSkill(LivingEntity entity) { return skill.canInteractSkill(this, entity); }

    /** The stand-in's skills add no attribute modifiers while held, so there is nothing to remove. */
    public void removeAttributeModifiers(LivingEntity entity, int mode) {}
}
