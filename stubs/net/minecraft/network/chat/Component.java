// Stand-in for Minecraft's Component: a text, given literally or looked up by key in the language
// files of the loaded mods (assets/<modId>/lang/en_us.json); an unknown key shows itself.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.LoadingModList;

public final class Component {
    private static Map<String, String> language;
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }
    public static Component empty() { return literal(""); }
    /**
     * The text is fixed from en_us when the component is made, whereas Minecraft's translatable
     * component is looked up in the current language each time it is shown.
     */
    public static Component translatable(String key) { return literal(language().getOrDefault(key, key)); }

    public String getString() { return text; }

    @Override
    public String toString() { return text; }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        Pattern entry = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"");
        for (String mod : LoadingModList.values("modId")) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + mod + "/lang/en_us.json")) {
                if (in == null) continue;
                Matcher matcher = entry.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) language.put(matcher.group(1), matcher.group(2));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }
}
