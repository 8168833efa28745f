// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the attached data (the skill
// storage) of its player on the integrated server, as the host's skill sync would.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(Level level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        data = serverPlayer.data;
    }
}
