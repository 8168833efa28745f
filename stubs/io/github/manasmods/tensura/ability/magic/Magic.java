// Stand-in for the host's Magic: held for its cast time with a casting visual and a magic circle,
// it casts on release and goes on cooldown. Another Magic being held blocks casting.
package io.github.manasmods.tensura.ability.magic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.entity.magic.MagicCircle;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public abstract class Magic extends TensuraSkill {
    private final int castTime;
    private final int coolDown;

    protected Magic(int castTime, int coolDown) {
        this.castTime = castTime;
        this.coolDown = coolDown;
    }

    public int getCastingTime(ManasSkillInstance instance, LivingEntity entity) { return castTime; }

    public boolean isCastingBlocked(ManasSkillInstance instance, LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getHeldSkills().stream().anyMatch(held -> held.getSkill() instanceof Magic && held.getSkill() != this);
    }

    /** The cast progress on the player's action bar. */
    public void applyCastingVisual(ManasSkillInstance instance, Player player, int heldTicks, int mode, int castTime) {
        player.displayClientMessage(Component.literal("Casting " + getName().getString() + " " + heldTicks + "/" + castTime), true);
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        entity.level().addFreshEntity(new MagicCircle(entity, instance));
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        if (entity instanceof Player player) applyCastingVisual(instance, player, heldTicks, mode, getCastingTime(instance, entity));
        return true;
    }

    @Override
    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int keyNumber, int mode) {
        List.copyOf(entity.level().getEntities()).stream()
                .filter(circle -> circle instanceof MagicCircle magicCircle && magicCircle.getOwner() == entity && magicCircle.getSkill() == instance)
                .forEach(Entity::discard);
        if (heldTicks < getCastingTime(instance, entity)) return;
        cast(instance, entity, mode);
        instance.setCoolDown(mode, coolDown);
    }

    protected abstract void cast(ManasSkillInstance instance, LivingEntity entity, int mode);
}
