// Stand-in for the NeoForge loader's FMLEnvironment: the host sets the side before mods load.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    public static Dist getDist() {
        return dist;
    }

    private FMLEnvironment() {}
}
