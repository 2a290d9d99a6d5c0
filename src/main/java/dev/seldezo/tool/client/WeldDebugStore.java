package dev.seldezo.tool.client;

import dev.seldezo.tool.network.WeldDebugSyncPayload;

import java.util.List;

/** Holds the latest weld debug entries synced from the server for debug rendering. */
public final class WeldDebugStore {
    /**
     * Starts empty so rendering before the first sync draws nothing.
     */
    private static List<WeldDebugSyncPayload.Entry> entries = List.of();

    private WeldDebugStore() {}

    public static void set(List<WeldDebugSyncPayload.Entry> next) {
        // A null list is stored as an empty list, so get() never returns null.
        entries = next == null ? List.of() : next;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public static List<WeldDebugSyncPayload.Entry> get() {
        return entries;
    }
}
