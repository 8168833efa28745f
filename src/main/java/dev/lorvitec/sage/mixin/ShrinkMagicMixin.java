/*
 * Adjusts Shrink magic while Sage drives it. isShrunk is forced to false for the invoking player
 * when the current profile is a Shrink profile whose mode is off cooldown. onHeld falls back to
 * the SpiritualMagic version while InvocationEngine reports the skill being cast. Toggling on
 * during a self-targeted invocation resets the stored shrink timer to zero.
 */
package dev.lorvitec.sage.mixin;

import dev.lorvitec.sage.InvocationContext;
import dev.lorvitec.sage.InvocationEngine;
import dev.lorvitec.sage.InvocationProfile;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.space.ShrinkMagic;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ShrinkMagic.class, remap = false)
public abstract class ShrinkMagicMixin extends SpiritualMagic {

    /**
     * Present only to satisfy the superclass constructor; none of the hooks read the null
     * arguments.
     */
    protected ShrinkMagicMixin() { super(null, null); }

    // While Sage invokes Shrink off cooldown, the entity is not treated as shrunk.
    @Inject(method = "isShrunk", at = @At("HEAD"), cancellable = true)
    private void sage$refreshGuard(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        InvocationContext scope = InvocationContext.current();
        if (scope != null && scope.player == entity
                && scope.profile.kind() == InvocationProfile.Kind.SHRINK
                && !scope.instance.onCoolDown(scope.profile.mode())) {
            cir.setReturnValue(false);
        }
    }

    // While Sage casts Shrink, holding falls back to the base SpiritualMagic behaviour.
    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true)
    private void sage$refreshCircle(ManasSkillInstance instance, LivingEntity entity,
                                    int ticksHeld, int mode, CallbackInfoReturnable<Boolean> cir) {
        if (InvocationEngine.isCasting(entity, instance.getSkillId())) {
            // super resolves to SpiritualMagic's onHeld, so ShrinkMagic's own held logic is
            // skipped and its result is returned instead.
            cir.setReturnValue(super.onHeld(instance, entity, ticksHeld, mode));
        }
    }

    /**
     * Not cancellable, so the original onToggleOn still runs after the reset.
     */
    @Inject(method = "onToggleOn", at = @At("HEAD"))
    private void sage$refreshTimer(ManasSkillInstance instance, LivingEntity entity, CallbackInfo ci) {
        if (InvocationContext.self(entity)) {
            // The instance is flagged as changed right after its tag is edited.
            instance.getOrCreateTag().putInt("ShrunkTime", 0);
            instance.markDirty();
        }
    }
}
