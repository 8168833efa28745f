// Stand-in for NeoForge's FMLEnvironment: the stand-in is one process holding an integrated
// server and its client, so it runs on the client dist.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
