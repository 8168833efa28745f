// Stand-in for Minecraft's ByteBufCodecs: the compound tag codec.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, CompoundTag> COMPOUND_TAG =
            StreamCodec.of(RegistryFriendlyByteBuf::writeNbt, RegistryFriendlyByteBuf::readNbt);

    private ByteBufCodecs() {}
}
