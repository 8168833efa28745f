// Stand-in for NeoForge's IPayloadContext: the receiving side's player (the sender, on the server).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
