/*
 * Relaxes two parts of Magic's casting flow for skills that InvocationEngine reports as being cast
 * by the entity: the casting-blocked check is forced to false, and the casting visual is skipped.
 * Both hooks key on the skill id of the given instance, so other skills keep their normal
 * behaviour.
 */
package dev.lorvitec.sage.mixin;

import dev.lorvitec.sage.InvocationEngine;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Magic.class, remap = false)
public abstract class MagicMixin {

    // Active Sage invocations may overlap.
    @Inject(method = "isCastingBlocked", at = @At("HEAD"), cancellable = true)
    private void sage$parallel(ManasSkillInstance instance, LivingEntity entity,
                               CallbackInfoReturnable<Boolean> cir) {
        // Only a false result is ever forced; otherwise the original block check decides.
        if (InvocationEngine.isCasting(entity, instance.getSkillId())) {
            cir.setReturnValue(false);
        }
    }

    // Skip Magic's casting visual for skills that Sage is casting.
    @Inject(method = "applyCastingVisual(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/player/Player;III)V",
            at = @At("HEAD"), cancellable = true)
    private void sage$separateTimers(ManasSkillInstance instance, Player player, int held,
                                     int mode, int total, CallbackInfo ci) {
        // Cancelling at the head skips the whole void method, so none of its visual runs for this
        // skill.
        if (InvocationEngine.isCasting(player, instance.getSkillId())) {
            ci.cancel();
        }
    }
}
