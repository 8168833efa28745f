// Stand-in for the host's TickingSkill: a held skill with its key, mode and held ticks.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

public class TickingSkill {
    private final ManasSkillInstance instance;
    private final int keyNumber;
    private final int mode;
    private int duration;

    public TickingSkill(ManasSkillInstance instance, int keyNumber, int mode) {
        this.instance = instance;
        this.keyNumber = keyNumber;
        this.mode = mode;
    }

    public ManasSkill getSkill() { return instance.getSkill(); }
    public int getKeyNumber() { return keyNumber; }
    public int getMode() { return mode; }
    public int getDuration() { return duration; }
    public boolean matches(ManasSkill skill, int mode, int keyNumber) { return getSkill() == skill && this.mode == mode && this.keyNumber == keyNumber; }

    /** One more held tick; false when the skill ends its hold. */
    public boolean tick(LivingEntity owner) { return instance.getSkill().onHeld(instance, owner, ++duration, mode); }
}
