// Stand-in for the host's MagicCircle: the circle of a Magic being cast, owned by its caster and
// set at an offset from it. It vanishes once its owner has left its level.
package io.github.manasmods.tensura.entity.magic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class MagicCircle extends Entity {
    private final LivingEntity owner;
    private final ManasSkillInstance skill;
    private Vec3 castOffset = Vec3.ZERO;

    public MagicCircle(LivingEntity owner, ManasSkillInstance skill) {
        super(owner.level());
        this.owner = owner;
        this.skill = skill;
        setPos(owner.position());
    }

    public Entity getOwner() { return owner; }
    public ManasSkillInstance getSkill() { return skill; }
    public Vec3 getCastOffset() { return castOffset; }
    public void setCastOffset(Vec3 offset) { castOffset = offset; }

    @Override
    public void tick() {
        if (owner.level() != level()) discard();
    }
}
