/*
 * Keeps a static registry of listeners and hands each scale change, with its sub-level and old and
 * new scale, to every listener in the order they were added.
 */
package dev.seldezo.scale.api;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notifies other mods when a sub-level's logical scale changes.
 */
public final class SubLevelScaleEvents {

    /**
     * A copy-on-write list lets listeners be added while fire is looping; that loop keeps seeing
     * the list as it was when the loop began.
     */
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private SubLevelScaleEvents() {
    }

    public static void addListener(final Listener listener) {
        LISTENERS.add(listener);
    }

    public static void fire(final ServerSubLevel subLevel, final double oldScale, final double newScale) {
        for (final Listener listener : LISTENERS) {
            listener.onScaleChanged(subLevel, oldScale, newScale);
        }
    }

    @FunctionalInterface
    public interface Listener {
        void onScaleChanged(ServerSubLevel subLevel, double oldScale, double newScale);
    }
}
