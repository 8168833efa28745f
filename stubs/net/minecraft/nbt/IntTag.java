// Stand-in for Minecraft's IntTag (booleans are stored as 0 or 1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public String getAsString() { return String.valueOf(value); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
}
