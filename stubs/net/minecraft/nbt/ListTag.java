// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Tags of mixed types are accepted here, while Minecraft's ListTag throws on a tag of another
 * type.
 */
public final class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }
    @Override public String getAsString() { return toString(); }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(isEmpty() ? 0 : get(0).getId());
        out.writeInt(size());
        for (Tag tag : this) tag.write(out);
    }

    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        ListTag list = new ListTag();
        for (int i = in.readInt(); i > 0; i--) list.add(Tag.read(type, in));
        return list;
    }
}
