// Stand-in for Minecraft's ResourceLocation: a namespaced id such as "tensura:sage".
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
    }

    /** A missing namespace is "minecraft". */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
