// Stand-in for the host's Skill: an ability of one skill type.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.tensura.ability.TensuraSkill;

public abstract class Skill extends TensuraSkill {
    public enum SkillType { COMMON, EXTRA, UNIQUE, ULTIMATE }

    private final SkillType type;

    protected Skill(SkillType type) { this.type = type; }

    public SkillType getType() { return type; }
}
