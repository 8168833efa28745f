/*
 * Holds a fixed, insertion-ordered table of skill invocation profiles built once in a static
 * initializer and keyed by InvocationProfile.key(). Each profile pairs a skill id and mode with an
 * engagement kind, a label and the mob effect ids it lists. Callers look profiles up with get or
 * iterate entries, then ask eligible whether an entity owns the skill and can reach that profile's
 * mode.
 */
package dev.lorvitec.sage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class InvocationCatalog {
    /**
     * LinkedHashMap keeps registration order, so entries() iterates in the order the static block
     * adds profiles; an add whose key matches an earlier one replaces that profile.
     */
    private static final Map<String, InvocationProfile> ENTRIES = new LinkedHashMap<>();

    static {
        // Duration skills
        duration("protection", "tensura:protection");
        duration("strength_aspectual", "minecraft:strength");
        duration("reinforcement", "tensura:reinforcement");
        duration("agility", "minecraft:speed", "minecraft:haste");
        duration("lighten", "minecraft:jump_boost", "minecraft:speed");
        duration("invisible", "minecraft:invisibility", "tensura:presence_concealment");
        duration("healthcare", "tensura:healthcare");
        duration("wind_protection", "tensura:wind_protection");
        duration("barrier", "tensura:physical_barrier");
        duration("magic_barrier", "tensura:magic_barrier");

        // Mode 0 of reinforced barrier lists both barrier effects, while modes 1 and 2 each list
        // only one of them.
        duration("reinforced_barrier", "tensura:magic_barrier", "tensura:physical_barrier");
        add("tensura:reinforced_barrier", 1, InvocationProfile.Kind.DURATION, "Magic barrier", "tensura:magic_barrier");
        add("tensura:reinforced_barrier", 2, InvocationProfile.Kind.DURATION, "Physical barrier", "tensura:physical_barrier");

        duration("strength", "tensura:strengthen");
        duration("steel_strength", "tensura:strengthen");
        add("tensura:self_regeneration", 0, InvocationProfile.Kind.PASSIVE, "Passive", "tensura:self_regeneration");
        duration("gravity_field", "minecraft:speed", "minecraft:slow_falling");
        duration("diamond_path", "tensura:diamond_path");

        // Other engagement kinds

        add("tensura:haze", 0, InvocationProfile.Kind.CHANNEL, "Channel / mastered passive", "tensura:presence_concealment");
        add("tensura:violent_break", 0, InvocationProfile.Kind.HELD_COMPLETION, "Battlewill charge", "tensura:strengthen");
        add("tensura:formhide", 0, InvocationProfile.Kind.CHANNEL, "Background channel", "tensura:presence_concealment");
        add("tensura:multilayer_barrier", 0, InvocationProfile.Kind.BARRIER, "Self barrier");
        add("tensura:shrink", 0, InvocationProfile.Kind.SHRINK, "Spirit / elemental magic");

        // Passive skills

        for (String name : List.of("strengthen_body", "thought_acceleration", "chant_annulment",
                "danger_sense", "magic_sense", "mana_manipulation", "sense_heat_source", "sense_soundwave",
                "universal_perception", "all_seeing_eye", "heavenly_eye", "godwolf_sense", "majesty",
                "ultraspeed_regeneration", "infinite_regeneration", "water_current_control", "observer", "tuner", "anti_skill"))
            add("tensura:" + name, 0, InvocationProfile.Kind.PASSIVE, "Passive");

        // Mysticism

        add("mysticism:mithril_strength", 0, InvocationProfile.Kind.DURATION, "Mysticism", "tensura:strengthen");
        for (String name : List.of("tenacity", "magisteel_body", "exoskeleton", "scholar"))
            add("mysticism:" + name, 0, InvocationProfile.Kind.PASSIVE, "Mysticism passive");
    }

    /**
     * Shorthand for mode-0 duration profiles with an empty label; the tensura namespace is
     * prefixed, so callers pass only the path.
     */
    private static void duration(String id, String... effects) { add("tensura:" + id, 0, InvocationProfile.Kind.DURATION, "", effects); }

    private static void add(String id, int mode, InvocationProfile.Kind kind, String label, String... effects) {
        // ResourceLocation.parse throws on a malformed id, so a bad string in the static block
        // makes class initialization fail.
        var p = new InvocationProfile(ResourceLocation.parse(id), mode, kind, Arrays.stream(effects).map(ResourceLocation::parse).toList(), label);
        ENTRIES.put(p.key(), p);
    }

    public static InvocationProfile get(String key) { return ENTRIES.get(key); }
    public static Collection<InvocationProfile> entries() { return Collections.unmodifiableCollection(ENTRIES.values()); }

    /**
     * Returns false for a null profile or when the entity's instance of the skill is missing, is a
     * sub-instance, has negative mastery, or is not a TensuraSkill.
     */
    public static boolean eligible(LivingEntity player, InvocationProfile profile) {
        if (profile == null) return false;
        var instance = SkillAPI.getSkillsFrom(player).getSkill(profile.skill()).orElse(null);
        if (instance == null || instance.isSubInstance() || instance.getMastery() < 0 || !(instance.getSkill() instanceof TensuraSkill skill)) return false;
        // Valid modes run from 0 to getModes() minus one; with 3 modes, a profile for mode 3 is
        // rejected here.
        if (profile.mode() >= instance.getModes()) return false;
        // Mode 0 and passive profiles skip the cycle walk and count as reachable.
        if (profile.mode() == 0 || profile.kind() == InvocationProfile.Kind.PASSIVE) return true;
        // Walk the skill's mode cycle from mode 0 until it repeats or ends
        Set<Integer> visited = new HashSet<>();
        // The walk stops when nextMode returns a negative value or a mode already seen, so a
        // cyclic mode order cannot loop forever; with modes cycling 0, 1, 2, 0 a profile for mode
        // 2 matches on the third step, while with 0, 1, 0 the repeat ends the loop and mode 2
        // falls through to false.
        for (int mode = 0; mode >= 0 && visited.add(mode); mode = skill.nextMode(player, instance, mode, false))
            if (mode == profile.mode()) return true;
        return false;
    }

    private InvocationCatalog() {}
}
