// Stand-in for the host's ManasSkill: a registered skill with its modes and the hooks its
// storage calls (press, hold, release, toggle, tick).
package io.github.manasmods.manascore.skill.api;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class ManasSkill {
    public ResourceLocation getRegistryName() { return SkillAPI.getSkillRegistry().getKey(this); }

    /** The id's path in title case, such as "Reinforced Barrier". */
    public Component getName() {
        // The name here is a literal built from the path, unlike ManasCore, which returns a
        // translatable text keyed by the id.
        return Component.literal(Arrays.stream(getRegistryName().path().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" ")));
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.parse(getRegistryName().namespace() + ":textures/skill/" + getRegistryName().path() + ".png");
    }

    public int getModes(ManasSkillInstance instance) { return 1; }
    public String getModeId(ManasSkillInstance instance, int mode) { return getRegistryName().path(); }
    public Component getModeName(ManasSkillInstance instance, int mode) { return getName(); }
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return false; }
    public boolean canInteractSkill(ManasSkillInstance instance, LivingEntity entity) { return true; }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {}
    /** False ends the hold. */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) { return false; }
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {}
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {}
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {}
}
