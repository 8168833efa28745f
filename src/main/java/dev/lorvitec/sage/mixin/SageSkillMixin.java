/*
 * Gives the Sage skill two modes; mode 1 is labelled automatic invocation, and its key press opens
 * the invocation network for a server player. Mode 0 keeps the inherited id and name and does
 * nothing on press here.
 */
package dev.lorvitec.sage.mixin;

import dev.lorvitec.sage.InvocationNetwork;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.extra.SageSkill;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = SageSkill.class, remap = false)
public abstract class SageSkillMixin extends Skill {

    /**
     * Present so the class compiles against Skill's constructor.
     */
    protected SageSkillMixin() { super(SkillType.EXTRA); }

    public int getModes(ManasSkillInstance instance) { return 2; }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int currentMode, boolean reverse) {
        // Toggles regardless of reverse: 1 gives 0, and 0 or any other value gives 1.
        return currentMode == 1 ? 0 : 1;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return mode == 1 ? "automatic_invocation" : super.getModeId(instance, mode);
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int mode) {
        return mode == 1 ? Component.translatable("sage_invocation.automatic_invocation") : super.getModeName(instance, mode);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // Presses in any other mode, or from entities that are not server players, are ignored.
        if (mode == 1 && entity instanceof ServerPlayer player) InvocationNetwork.open(player);
    }
}
