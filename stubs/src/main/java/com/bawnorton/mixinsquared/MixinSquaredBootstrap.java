package com.bawnorton.mixinsquared;

/** Stand-in of MixinSquared's bootstrap; the stand-in host applies no mixins, so it only records that it ran. */
public final class MixinSquaredBootstrap {
    private static int initCount;

    private MixinSquaredBootstrap() {}

    public static void init() { initCount++; }

    /** How often {@link #init()} ran. */
    public static int initCount() { return initCount; }
}
