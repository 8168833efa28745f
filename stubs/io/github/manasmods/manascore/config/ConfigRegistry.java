// Stand-in for the host's ConfigRegistry: one config object per class, with its default values.
package io.github.manasmods.manascore.config;

import java.util.HashMap;
import java.util.Map;

public final class ConfigRegistry {
    private static final Map<Class<?>, Object> CONFIGS = new HashMap<>();

    public static synchronized <T> T getConfig(Class<T> type) {
        return type.cast(CONFIGS.computeIfAbsent(type, ignored -> {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    private ConfigRegistry() {}
}
