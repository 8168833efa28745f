// Stand-in for Minecraft's MobEffectInstance: an effect on an entity with the ticks it has left
// (-1 is infinite).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this.effect = effect;
        this.duration = duration;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public boolean isInfiniteDuration() { return duration == -1; }

    /** Counts one tick down; false once the effect has ended. */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration != 0;
    }
}
