// Stand-in for NeoForge's PacketDistributor: routes payloads between the integrated server and the
// one client of this process.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        // Only the local client's own server player can receive a payload; a payload for any other
        // player is dropped without error.
        if (client != null && client.serverPlayer == player) PayloadRegistrar.deliver(false, payload, client);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(true, payload, Minecraft.getInstance().player.serverPlayer);
    }

    private PacketDistributor() {}
}
