// Stand-in for Minecraft's network buffer: bytes written on one side and read back on the other.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private DataInputStream reader;

    public void writeNbt(CompoundTag tag) {
        try {
            tag.write(new DataOutputStream(written));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompoundTag readNbt() {
        // Bytes written after the first read are never read back here, unlike a Netty buffer.
        if (reader == null) reader = new DataInputStream(new ByteArrayInputStream(written.toByteArray()));
        try {
            return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
