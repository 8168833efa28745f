// Stand-in for Minecraft's NBT: named binary data that the network and skill storage carry.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();
    Tag copy();
    String getAsString();
    void write(DataOutput out) throws IOException;

    /**
     * Only these four ids are read here, while Minecraft's NBT reads every tag type.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_INT -> IntTag.valueOf(in.readInt());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
