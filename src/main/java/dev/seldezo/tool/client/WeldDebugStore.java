package dev.seldezo.tool.client;

/** Holds the latest weld debug entries synced from the server for debug rendering. */
public final class WeldDebugStore {
    /**
     * Starts empty so rendering before the first sync draws nothing.
     */
    private static java.util.List<dev.seldezo.tool.network.WeldDebugSyncPayload.Entry> entries = java.util.List.of();

    private WeldDebugStore() {}

    public static void set(java.util.List<dev.seldezo.tool.network.WeldDebugSyncPayload.Entry> next) {
        // A null list is stored as an empty list, so get() never returns null.
        entries = next == null ? java.util.List.of() : next;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public static java.util.List<dev.seldezo.tool.network.WeldDebugSyncPayload.Entry> get() {
        return entries;
    }
}
