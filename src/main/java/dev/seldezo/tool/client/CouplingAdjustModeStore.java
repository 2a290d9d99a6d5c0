package dev.seldezo.tool.client;

/**
 * Client-side flag for the coupling rod's adjust mode. While it is active and the rod is held,
 * the snap overlay is not drawn.
 */
public final class CouplingAdjustModeStore {

    /**
     * Volatile because the flag may be written and read from different threads; no other
     * synchronisation guards it.
     */
    private static volatile boolean active;

    private CouplingAdjustModeStore() {
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }
}
