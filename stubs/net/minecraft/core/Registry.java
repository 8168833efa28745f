// Stand-in for Minecraft's Registry: values registered by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        // A repeated id silently replaces the earlier entry here, whereas Minecraft's registry
        // rejects duplicate ids.
        entries.put(id, holder);
        return holder;
    }

    /** Null for an unknown id. */
    public T get(ResourceLocation id) { return entries.containsKey(id) ? entries.get(id).value() : null; }
    public Set<ResourceLocation> keySet() { return entries.keySet(); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(entries.get(id)); }

    public ResourceLocation getKey(T value) {
        return entries.values().stream().filter(holder -> holder.value() == value).map(Holder.Reference::key).findFirst().orElse(null);
    }
}
