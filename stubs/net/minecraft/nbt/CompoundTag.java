// Stand-in for Minecraft's CompoundTag: named tags; a missing or mistyped one reads as empty.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) { tags.put(key, tag); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    /**
     * Stores an int tag here, while Minecraft's CompoundTag stores booleans as byte tags, so the
     * written bytes differ.
     */
    public void putBoolean(String key, boolean value) { putInt(key, value ? 1 : 0); }
    public void remove(String key) { tags.remove(key); }

    public String getString(String key) { return tags.get(key) instanceof StringTag tag ? tag.value() : ""; }
    public int getInt(String key) { return tags.get(key) instanceof IntTag tag ? tag.value() : 0; }
    public boolean getBoolean(String key) { return getInt(key) != 0; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type) ? list : new ListTag();
    }

    /** Copies the other's tags in, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((key, tag) -> {
            if (tag instanceof CompoundTag nested && tags.get(key) instanceof CompoundTag mine) mine.merge(nested);
            else put(key, tag.copy());
        });
        return this;
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    /**
     * Gives Java's map text such as {level=3}, not the SNBT text Minecraft gives, such as
     * {level:3}.
     */
    @Override public String getAsString() { return tags.toString(); }

    @Override
    public CompoundTag copy() {
        return new CompoundTag().merge(this);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag compound = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) compound.put(in.readUTF(), Tag.read(type, in));
        return compound;
    }
}
