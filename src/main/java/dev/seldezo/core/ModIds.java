package dev.seldezo.core;

/** Mod ids Scale Tool checks before touching optional integrations. */
public final class ModIds {

    /** Sub-level physics; scaling stays dormant without it. */
    public static final String SABLE = "sable";

    /**
     * Ids of other optional integrations; each should be checked with the mod list before its
     * classes are touched.
     */
    public static final String FLYWHEEL = "flywheel";
    public static final String SIMULATED = "simulated";
    public static final String TOUYS = "touys";
    public static final String AERONAUTICS_TOOLGUN = "create_aeronautics_toolgun";

    private ModIds() {}
}
