// Stand-in for Minecraft's integrated server: two levels, its players and its commands. A tick
// advances time, ticks every player (effects, skills), then posts ServerTickEvent.Post.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import io.github.manasmods.tensura.registry.skill.TensuraSkills;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final List<Level> levels = List.of(new Level(this, false), new Level(this, false));
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer() {
        // Registers the skills itself, where Minecraft's server leaves registration to the mod
        // loader.
        TensuraSkills.register();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public Iterable<Level> getAllLevels() { return levels; }

    public ServerPlayer addPlayer() {
        ServerPlayer player = new ServerPlayer(levels.get(0));
        playerList.getPlayers().add(player);
        return player;
    }

    public void tickServer() {
        tickCount++;
        levels.forEach(Level::tick);
        List.copyOf(playerList.getPlayers()).forEach(ServerPlayer::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Runs a command typed by the player (without its slash); errors go to the player's chat. */
    public int performCommand(ServerPlayer player, String command) {
        try {
            return commands.execute(command, new CommandSourceStack(player));
        } catch (IllegalArgumentException e) {
            player.displayClientMessage(Component.literal(e.getMessage()), false);
            return 0;
        }
    }

    public void logout(ServerPlayer player) {
        // The player leaves the list before the logout event is posted, so handlers no longer find
        // it there; NeoForge posts the event before the removal.
        playerList.getPlayers().remove(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** Moves the player to the other level. */
    public void changeDimension(ServerPlayer player) {
        player.setLevel(levels.get(player.level() == levels.get(0) ? 1 : 0));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public void stop() { NeoForge.EVENT_BUS.post(new ServerStoppedEvent()); }
}
