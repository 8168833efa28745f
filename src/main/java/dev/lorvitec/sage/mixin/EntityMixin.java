/*
 * Makes any living entity that is the subject of a self-targeted Sage invocation report its shift
 * key as up, so code that checks sneaking takes the non-sneaking path while the invocation holds.
 */
package dev.lorvitec.sage.mixin;

import dev.lorvitec.sage.InvocationContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {

    // During a self-targeted invocation the entity is reported as not sneaking.
    @Inject(method = "isShiftKeyDown", at = @At("HEAD"), cancellable = true)
    private void sage$selfTarget(CallbackInfoReturnable<Boolean> cir) {
        // The cast to Object lets the mixin test the runtime type; entities that are not living
        // are left alone.
        if (((Object) this) instanceof LivingEntity living && InvocationContext.self(living)) {
            cir.setReturnValue(false);
        }
    }
}
