// Stand-in for the host's Extra Skill Sage: one mode and no behaviour of its own in the stand-in.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.tensura.ability.skill.Skill;

public class SageSkill extends Skill {
    public SageSkill() { super(SkillType.EXTRA); }
}
