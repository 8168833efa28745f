// Stand-in for Minecraft's CommandSourceStack: a player running a command, whose chat gets the
// command's messages.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayerOrException() { return player; }
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { player.displayClientMessage(message.get(), false); }
    public void sendFailure(Component message) { player.displayClientMessage(message, false); }
}
