/*
 * Reads and writes each player's automatic invocation settings, stored as a compound under TAG
 * inside the Sage skill instance's own tag. sage() finds a usable Sage instance, and the readers
 * fall back to an empty compound, so missing data reads as disabled with nothing selected. save
 * validates the whole request before it writes anything, then stores it, marks the skill storage
 * dirty and calls the engine's reconcile. selectedPassive lets other code ask whether a given
 * passive skill mode is currently chosen.
 */
package dev.lorvitec.sage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class InvocationSettings {
    public static final ResourceLocation SAGE = ResourceLocation.parse("tensura:sage");
    public static final String TAG = "SageAutomaticInvocation";
    private InvocationSettings() {}

    public static ManasSkillInstance sage(LivingEntity player) {
        // Only a top-level instance with mastery of at least 0 counts; a sub-instance or negative
        // mastery yields null, which every caller here treats as having no Sage.
        return SkillAPI.getSkillsFrom(player).getSkill(SAGE).filter(s -> s.getMastery() >= 0 && !s.isSubInstance()).orElse(null);
    }
    public static CompoundTag data(ManasSkillInstance sage) {
        // getCompound returns an empty compound when the key is absent, so a fresh Sage reads as
        // disabled with no selection.
        return sage == null || sage.getTag() == null ? new CompoundTag() : sage.getTag().getCompound(TAG);
    }
    public static boolean enabled(LivingEntity player) {
        // Dead or spectating players read as disabled, whatever is stored.
        return player.isAlive() && !player.isSpectator() && data(sage(player)).getBoolean("Enabled");
    }
    public static List<String> selected(LivingEntity player) {
        ListTag list = data(sage(player)).getList("Selected", Tag.TAG_STRING);
        // Repeated keys collapse to their first occurrence, and at most 128 keys are returned even
        // if the stored list is longer.
        return list.stream().map(Tag::getAsString).distinct().limit(128).toList();
    }
    public static boolean save(LivingEntity player, boolean enabled, Collection<String> requested) {
        ManasSkillInstance sage = sage(player);
        // The size is checked before duplicates are removed, so 129 copies of one key are rejected
        // even though they would collapse to a single key.
        if (sage == null || requested.size() > 128) return false;
        Set<ResourceLocation> distinctSkills = new HashSet<>();
        ListTag selected = new ListTag();
        // The LinkedHashSet drops repeated keys but keeps the submitted order in the stored list.
        for (String key : new LinkedHashSet<>(requested)) {
            InvocationProfile profile = InvocationCatalog.get(key);
            // One rejected key fails the whole save and nothing is written. Each skill may appear
            // only once, so keys "x#0" and "x#1" for the same skill return false.
            if (!InvocationCatalog.eligible(player, profile) || !distinctSkills.add(profile.skill())) return false;
            selected.add(StringTag.valueOf(key));
        }
        // Copying keeps any other fields of the stored compound, and the stored tag is replaced
        // only after the new one is fully built.
        CompoundTag data = data(sage).copy();
        data.putBoolean("Enabled", enabled);
        data.put("Selected", selected);
        sage.getOrCreateTag().put(TAG, data);
        sage.markDirty();
        SkillAPI.getSkillsFrom(player).markDirty();
        // Called only after the new data is stored and marked dirty.
        InvocationEngine.reconcile(player);
        return true;
    }
    /**
     * A null mode matches any mode of the skill; otherwise the mode must equal the profile's mode.
     */
    public static boolean selectedPassive(LivingEntity player, ResourceLocation skill, Integer mode) {
        if (!enabled(player)) return false;
        for (String key : selected(player)) {
            InvocationProfile profile = InvocationCatalog.get(key);
            // Eligibility is checked again at query time, so a stored selection that is no longer
            // eligible stops counting without any change to storage.
            if (profile != null && profile.kind() == InvocationProfile.Kind.PASSIVE && profile.skill().equals(skill)
                    && (mode == null || mode == profile.mode()) && InvocationCatalog.eligible(player, profile)) return true;
        }
        return false;
    }
}
