/*
 * Hooks all three overloads of the ability storage's active-preset check so that skills Sage
 * drives count as equipped. Each hook runs at the head and only ever forces a true result; when
 * its condition fails, the original check runs unchanged. The slot overload asks the current
 * InvocationContext. The other two pass the owner and the skill's registry name to
 * InvocationEngine.virtualSlot, with the mode or with null when no mode is given.
 */
package dev.lorvitec.sage.mixin;

import dev.lorvitec.sage.InvocationContext;
import dev.lorvitec.sage.InvocationEngine;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilityStorage.class, remap = false)
public abstract class AbilityStorageMixin {

    /**
     * Shadow of the storage's owner accessor, which every hook uses to tie the check to the entity
     * this storage belongs to.
     */
    @Shadow protected abstract LivingEntity getOwner();

    // Slot AUTO_KEY marks Sage's own activation of the skill currently being invoked.
    @Inject(method = "isAbilityInActivePreset(ILio/github/manasmods/manascore/skill/api/ManasSkill;I)Z",
            at = @At("HEAD"), cancellable = true)
    private void sage$ownActivationKey(int slot, ManasSkill skill, int mode, CallbackInfoReturnable<Boolean> cir) {
        // A null context, meaning no invocation is in progress, is rejected below and falls
        // through to the original check.
        InvocationContext scope = InvocationContext.current();
        // All four must hold: the reserved AUTO_KEY slot, the same owner by identity, the very
        // skill being invoked, and its profile's mode. For example, mode 2 against a profile mode
        // of 1 falls through to the normal check.
        if (slot == InvocationEngine.AUTO_KEY && scope != null
                && scope.player == this.getOwner() && scope.instance.getSkill() == skill
                && scope.profile.mode() == mode) {
            cir.setReturnValue(true);
        }
    }

    // Skills held in a virtual Sage slot count as being in the active preset.
    @Inject(method = "isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;)Z",
            at = @At("HEAD"), cancellable = true)
    private void sage$passive(ManasSkill skill, CallbackInfoReturnable<Boolean> cir) {
        if (skill != null
                && InvocationEngine.virtualSlot(this.getOwner(), skill.getRegistryName(), null)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Same as the hook above, but it passes the requested mode to virtualSlot, where the
     * one-argument overload passes null.
     */
    @Inject(method = "isAbilityInActivePreset(Lio/github/manasmods/manascore/skill/api/ManasSkill;I)Z",
            at = @At("HEAD"), cancellable = true)
    private void sage$passiveMode(ManasSkill skill, int mode, CallbackInfoReturnable<Boolean> cir) {
        if (skill != null
                && InvocationEngine.virtualSlot(this.getOwner(), skill.getRegistryName(), mode)) {
            cir.setReturnValue(true);
        }
    }
}
