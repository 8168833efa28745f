/*
 * Tracks, per thread, which entity, profile and skill instance are currently being invoked, as a
 * stack of nested contexts. Constructing one makes it current and close restores the one it
 * replaced, so contexts must close in reverse creation order, as try-with-resources gives.
 */
package dev.lorvitec.sage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public final class InvocationContext implements AutoCloseable {
    private static final ThreadLocal<InvocationContext> CURRENT = new ThreadLocal<>();
    private final InvocationContext previous;
    public final LivingEntity player;
    public final InvocationProfile profile;
    public final ManasSkillInstance instance;

    public InvocationContext(LivingEntity player, InvocationProfile profile, ManasSkillInstance instance) {
        this.player = player;
        this.profile = profile;
        this.instance = instance;
        this.previous = CURRENT.get();
        CURRENT.set(this);
    }

    public static InvocationContext current() { return CURRENT.get(); }
    public static boolean self(LivingEntity entity) { return CURRENT.get() != null && CURRENT.get().player == entity; }

    /**
     * True only while a context for this same entity is current, the profile's mode is off
     * cooldown, and the effect's registry id is among the profile's effects.
     */
    public static boolean refresh(LivingEntity entity, Holder<MobEffect> effect) {
        var c = CURRENT.get();
        return c != null && c.player == entity && !c.instance.onCoolDown(c.profile.mode())
                && c.profile.effects().contains(BuiltInRegistries.MOB_EFFECT.getKey(effect.value()));
    }

    @Override public void close() {
        // The outermost context removes the thread-local entry instead of leaving a stale value.
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }
}
