// Stand-in for Minecraft's Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String text) { return text.length() * 6; }

    /** Wraps at line breaks and between words so each line fits the width. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
                    lines.add(new FormattedCharSequence(line));
                    line = word;
                } else line = line.isEmpty() ? word : line + " " + word;
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }
}
