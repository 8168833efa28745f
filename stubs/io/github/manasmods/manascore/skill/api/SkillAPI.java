// Stand-in for the host's SkillAPI: the skill registry and each entity's skill storage.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final Registry<ManasSkill> SKILLS = new Registry<>();

    public static Registry<ManasSkill> getSkillRegistry() { return SKILLS; }

    public static SkillStorage getSkillsFrom(LivingEntity entity) {
        return entity.getData("manascore:skills", owner -> new SkillStorage((LivingEntity) owner));
    }

    private SkillAPI() {}
}
