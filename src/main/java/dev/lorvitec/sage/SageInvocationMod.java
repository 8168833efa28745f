/*
 * Entry point that connects the invocation system to the mod loader. On the mod bus it registers
 * the payload handlers. On the game bus it ticks the engine for every player, passes server-side
 * magic circles to the engine when they join a level, stops a player's invocation on logout or
 * dimension change, clears the engine when the server stops, and adds the /sageauto command.
 * Client hooks are installed only on the client distribution.
 */
package dev.lorvitec.sage;

import com.mojang.brigadier.arguments.BoolArgumentType;

import dev.lorvitec.sage.client.InvocationClient;

import io.github.manasmods.tensura.entity.magic.MagicCircle;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("sage_invocation")
public final class SageInvocationMod {
    public SageInvocationMod(IEventBus bus) {
        bus.addListener(InvocationNetwork::register);
        NeoForge.EVENT_BUS.addListener(this::tick);
        NeoForge.EVENT_BUS.addListener(this::commands);
        NeoForge.EVENT_BUS.addListener(this::joined);
        NeoForge.EVENT_BUS.addListener(this::logout);
        NeoForge.EVENT_BUS.addListener(this::dimension);
        NeoForge.EVENT_BUS.addListener(this::stopped);
        // Only the physical client runs client setup, so a dedicated server skips it.
        if (FMLEnvironment.dist == Dist.CLIENT) InvocationClient.init();
    }

    private void tick(ServerTickEvent.Post event) {
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // The engine ticks every online player on every server tick, whether or not they have
            // Sage.
            InvocationEngine.tick(player);
            // Every 5th tick (four times a second at 20 ticks per second), a snapshot with the
            // flag false goes only to Sage holders who have at least one selection.
            if (event.getServer().getTickCount() % 5 == 0 && InvocationSettings.sage(player) != null
                    && !InvocationSettings.selected(player).isEmpty())
                PacketDistributor.sendToPlayer(player, new InvocationNetwork.State(InvocationEngine.snapshot(player, false)));
        }
    }

    private void joined(EntityJoinLevelEvent event) {
        // Only circles joining a server level are passed on; client-side joins are ignored.
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof MagicCircle circle) InvocationEngine.circleJoined(circle);
    }
    /**
     * Logging out stops whatever the engine is running for that player.
     */
    private void logout(PlayerEvent.PlayerLoggedOutEvent event) { InvocationEngine.stop(event.getEntity()); }
    /**
     * A dimension change also stops the player's invocation.
     */
    private void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { InvocationEngine.stop(event.getEntity()); }
    /**
     * Clears the engine once the server has stopped.
     */
    private void stopped(ServerStoppedEvent event) { InvocationEngine.clear(); }

    private void commands(RegisterCommandsEvent event) {
        // A bare /sageauto sends the state packet through open, while /sageauto enabled <bool>
        // changes only the enabled flag.
        event.getDispatcher().register(Commands.literal("sageauto")
                .executes(ctx -> {
                    // Run by something that is not a player, this throws and the command fails.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    if (InvocationSettings.sage(player) == null) {
                        ctx.getSource().sendFailure(Component.literal("You need the Extra Skill Sage."));
                        return 0;
                    }
                    InvocationNetwork.open(player);
                    return 1;
                })
                .then(Commands.literal("enabled")
                        .then(Commands.argument("enabled", BoolArgumentType.bool()).executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                            // The current selection is saved again, so toggling goes through full
                            // validation: if a stored selection has become ineligible, the toggle
                            // returns 0 and sends no message.
                            if (!InvocationSettings.save(player, enabled, InvocationSettings.selected(player))) return 0;
                            ctx.getSource().sendSuccess(() -> Component.literal("Automatic Invocation " + (enabled ? "enabled." : "disabled.")), false);
                            return 1;
                        }))));
    }
}
