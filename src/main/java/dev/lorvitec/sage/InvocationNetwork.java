/*
 * Defines the three custom payloads that carry the automatic invocation screen between client and
 * server, and registers their handlers. A client sends Open to ask for its current state, or
 * Configure to submit an enabled flag and a list of selected keys. The server answers either one
 * with a State payload that carries a snapshot compound. On the client side that compound goes to
 * whatever clientHandler currently holds. register has to run during the payload registration
 * event so that all three types are known before any of them is sent.
 */
package dev.lorvitec.sage;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class InvocationNetwork {
    public record Open() implements CustomPacketPayload {
        public static final Type<Open> TYPE = new Type<>(ResourceLocation.parse("sage_invocation:open"));
        /**
         * Open has no fields, so the unit codec writes nothing and decodes every packet to a new
         * empty Open.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> CODEC = StreamCodec.unit(new Open());
        @Override
        public Type<Open> type() {
            return TYPE;
        }
    }

    public record State(CompoundTag data) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(ResourceLocation.parse("sage_invocation:state"));
        /**
         * The whole state travels as one compound tag, encoded with the standard compound tag
         * codec.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, State::data, State::new);
        @Override
        public Type<State> type() {
            return TYPE;
        }
    }

    public record Configure(CompoundTag data) implements CustomPacketPayload {
        public static final Type<Configure> TYPE = new Type<>(ResourceLocation.parse("sage_invocation:configure"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Configure> CODEC = StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, Configure::data, Configure::new);
        @Override
        public Type<Configure> type() {
            return TYPE;
        }
    }

    /**
     * Starts as a no-op, so State packets that arrive before anything assigns a real handler are
     * simply dropped.
     */
    public static Consumer<CompoundTag> clientHandler = data -> {};

    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version string given to the registrar.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToServer(Open.TYPE, Open.CODEC, (payload, context) -> {
            // Only a server player gets a reply; open then checks for Sage as well.
            if (context.player() instanceof ServerPlayer player) InvocationNetwork.open(player);
        });
        registrar.playToClient(State.TYPE, State.CODEC, (payload, context) -> clientHandler.accept(payload.data()));
        registrar.playToServer(Configure.TYPE, Configure.CODEC, (payload, context) -> {
            // A Configure from a player without a usable Sage is ignored and gets no reply.
            if (!(context.player() instanceof ServerPlayer player) || InvocationSettings.sage(player) == null) return;
            ListTag list = payload.data().getList("Selected", Tag.TAG_STRING);
            // A list longer than 128 entries is dropped before save runs, again with no reply;
            // save applies the same 128 limit itself.
            if (list.size() > 128) return;
            boolean ok = InvocationSettings.save(player, payload.data().getBoolean("Enabled"),
                    list.stream().map(Tag::getAsString).toList());
            // A reply is sent even when the save fails, so the client resyncs to what is actually
            // stored; the snapshot flag is set only on failure.
            CompoundTag result = InvocationEngine.snapshot(player, !ok);
            if (!ok) result.putString("Error", "That selection is unavailable. Only learned support abilities can be selected.");
            PacketDistributor.sendToPlayer(player, new State(result));
        });
    }

    /**
     * Players without Sage get nothing, while Sage holders get a snapshot with the flag set to
     * true.
     */
    public static void open(ServerPlayer player) {
        if (InvocationSettings.sage(player) != null) PacketDistributor.sendToPlayer(player,
                new State(InvocationEngine.snapshot(player, true)));
    }

    private InvocationNetwork() {}
}
