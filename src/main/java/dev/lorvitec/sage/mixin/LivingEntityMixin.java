package dev.lorvitec.sage.mixin;

import dev.lorvitec.sage.InvocationContext;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    // While Sage renews one of the profile's effects, the effect is reported as absent, so the
    // host casts as if it had run out.
    @Inject(method = "hasEffect", at = @At("HEAD"), cancellable = true)
    private void sage$refreshEffect(Holder<MobEffect> effect, CallbackInfoReturnable<Boolean> cir) {
        if (InvocationContext.refresh((LivingEntity) (Object) this, effect)) {
            cir.setReturnValue(false);
        }
    }
}
