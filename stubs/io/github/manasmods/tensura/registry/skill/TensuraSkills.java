// Stand-in for the host mod's content: its effects, and a few skills with plain numbers, one of
// each kind the jobs need.
package io.github.manasmods.tensura.registry.skill;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.spiritual.space.ShrinkMagic;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.extra.SageSkill;
import io.github.manasmods.tensura.config.ability.BattlewillConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class TensuraSkills {
    private static boolean registered;

    public static synchronized void register() {
        if (registered) return;
        registered = true;
        // Each effect is a bare MobEffect, so speed and haste do nothing here. In Minecraft they
        // change movement and mining speed.
        for (String effect : List.of("tensura:protection", "tensura:strengthen", "minecraft:speed", "minecraft:haste",
                "tensura:magic_barrier", "tensura:physical_barrier", "tensura:self_regeneration", "minecraft:night_vision",
                "tensura:presence_concealment", "tensura:silence"))
            BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.parse(effect), new MobEffect());
        skill("sage", new SageSkill());
        skill("protection", new SelfMagic(40, 3, 600, "tensura:protection"));
        skill("strength", new SelfMagic(20, 3, 600, "tensura:strengthen"));
        skill("agility", new InstantSkill(400, List.of("minecraft:speed minecraft:haste")));
        skill("reinforced_barrier", new InstantSkill(300,
                List.of("tensura:magic_barrier tensura:physical_barrier", "tensura:magic_barrier", "tensura:physical_barrier")) {
            /** The physical barrier alone (mode 2) joins the mode cycle once the skill is mastered. */
            @Override
            public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
                int next = super.nextMode(entity, instance, currentMode, reverse);
                return next == 2 && !instance.isMastered(entity) ? 0 : next;
            }
        });
        skill("self_regeneration", new PassiveSkill(true, "tensura:self_regeneration"));
        skill("magic_sense", new PassiveSkill(false, "minecraft:night_vision"));
        skill("haze", new Haze());
        skill("violent_break", new ViolentBreak());
        skill("multilayer_barrier", new MultilayerBarrier());
        skill("shrink", new ShrinkMagic());
    }

    private static void skill(String id, ManasSkill skill) {
        SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:" + id), skill);
    }

    private static Holder<MobEffect> holder(String effect) {
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(effect)).orElseThrow();
    }

    private static void give(LivingEntity entity, String effect, int ticks) {
        entity.addEffect(new MobEffectInstance(holder(effect), ticks));
    }

    /**
     * Gives its effect to the caster; while the caster sneaks it would go to what the caster looks at, here nobody.
     * Cast while its effect still runs on the caster, it does nothing.
     */
    private static final class SelfMagic extends Magic {
        private final int duration;
        private final String effect;

        SelfMagic(int castTime, int coolDown, int duration, String effect) {
            super(castTime, coolDown);
            this.duration = duration;
            this.effect = effect;
        }

        @Override
        protected void cast(ManasSkillInstance instance, LivingEntity entity, int mode) {
            if (!entity.isShiftKeyDown() && !entity.hasEffect(holder(effect))) give(entity, effect, duration);
        }
    }

    /** Gives the effects of its mode (split by spaces) at once. */
    private static class InstantSkill extends Skill {
        private final int duration;
        private final List<String> modes;

        InstantSkill(int duration, List<String> modes) {
            super(SkillType.COMMON);
            this.duration = duration;
            this.modes = modes;
        }

        @Override
        public int getModes(ManasSkillInstance instance) { return modes.size(); }

        @Override
        public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
            for (String effect : modes.get(mode).split(" ")) give(entity, effect, duration);
        }
    }

    /** Gives its effect while toggled on, or (a slot passive) while it sits in the active preset. */
    private static final class PassiveSkill extends Skill {
        private final boolean toggleable;
        private final String effect;

        PassiveSkill(boolean toggleable, String effect) {
            super(SkillType.COMMON);
            this.toggleable = toggleable;
            this.effect = effect;
        }

        @Override
        public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return toggleable; }

        @Override
        public void onTick(ManasSkillInstance instance, LivingEntity entity) {
            if (toggleable ? instance.isToggled() : AbilityStorage.of(entity).isAbilityInActivePreset(this, 0)) give(entity, effect, 40);
        }
    }

    /** A channel: conceals its user while held. */
    private static final class Haze extends Skill {
        Haze() { super(SkillType.COMMON); }

        @Override
        public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
            give(entity, "tensura:presence_concealment", 10);
            return true;
        }
    }

    /** Charges for the configured hold time, then ends its own hold and strengthens its user. */
    private static final class ViolentBreak extends Skill {
        ViolentBreak() { super(SkillType.COMMON); }

        @Override
        public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
            if (heldTicks < ConfigRegistry.getConfig(BattlewillConfig.class).ViolentBreak.holdTime) return true;
            give(entity, "tensura:strengthen", 600);
            return false;
        }
    }

    /** A barrier modifier that lasts 400 ticks. */
    private static final class MultilayerBarrier extends Skill {
        private static final ResourceLocation BARRIER = ResourceLocation.parse("tensura:multilayer_barrier");

        MultilayerBarrier() { super(SkillType.COMMON); }

        @Override
        public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
            entity.getAttribute(TensuraAttributes.MULTILAYER_BARRIER).addOrUpdateTransientModifier(new AttributeModifier(BARRIER, 3));
            instance.getOrCreateTag().putInt("BarrierTime", 400);
        }

        @Override
        public void onTick(ManasSkillInstance instance, LivingEntity entity) {
            int left = instance.getOrCreateTag().getInt("BarrierTime");
            if (left <= 0) return;
            instance.getOrCreateTag().putInt("BarrierTime", left - 1);
            if (left == 1) entity.getAttribute(TensuraAttributes.MULTILAYER_BARRIER).removeModifier(BARRIER);
        }
    }

    private TensuraSkills() {}
}
