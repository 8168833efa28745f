// Stand-in for Minecraft's FormattedCharSequence: one line of text laid out by a Font.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
