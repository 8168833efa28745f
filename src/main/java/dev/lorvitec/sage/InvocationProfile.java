/*
 * Describes one invocable ability mode: the skill id, the mode index, a behaviour kind, the effect
 * ids and a display label. It also works out how long that mode takes to cast. key() joins skill
 * and mode, so skill tensura:sage with mode 2 gives "tensura:sage#2". castTime reads a config hold
 * time for one special case and otherwise asks the Magic skill for its casting time.
 */
package dev.lorvitec.sage;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.config.ability.BattlewillConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public record InvocationProfile(ResourceLocation skill, int mode, Kind kind, List<ResourceLocation> effects, String label) {
    public enum Kind { DURATION, PASSIVE, CHANNEL, BARRIER, SHRINK, HELD_COMPLETION }
    public String key() { return skill + "#" + mode; }
    public int castTime(ManasSkillInstance instance, LivingEntity player) {
        // A held-completion profile for violent break takes its time from the battlewill config
        // hold time rather than from a Magic casting time.
        if (kind == Kind.HELD_COMPLETION && skill.toString().equals("tensura:violent_break"))
            return Math.max(0, ConfigRegistry.getConfig(BattlewillConfig.class).ViolentBreak.holdTime);
        // Skills that are not Magic cost 0, and negative results clamp to 0, so a cast time of -5
        // becomes 0.
        return instance.getSkill() instanceof Magic magic ? Math.max(0, magic.getCastingTime(instance, player)) : 0;
    }
}
