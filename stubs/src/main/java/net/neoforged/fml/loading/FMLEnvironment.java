package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in of FML's environment: the physical side, which the host sets before constructing mods. */
public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
