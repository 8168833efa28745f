// Stand-in for NeoForge's list of loading mods: reads the META-INF/neoforge.mods.toml of every mod
// on the class path.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoadingModList {
    /** Every value given to the key, such as modId or config, in the order the files list them. */
    public static List<String> values(String key) {
        List<String> values = new ArrayList<>();
        Pattern pattern = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"");
        try {
            for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = toml.openStream()) {
                    Matcher matcher = pattern.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) values.add(matcher.group(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return values;
    }

    private LoadingModList() {}
}
