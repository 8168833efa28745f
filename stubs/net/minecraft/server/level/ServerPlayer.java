// Stand-in for Minecraft's ServerPlayer: ticked by the server with its effects and skills.
package net.minecraft.server.level;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level) { super(level); }

    @Override
    public void tick() {
        super.tick();
        SkillAPI.getSkillsFrom(this).tick();
    }
}
