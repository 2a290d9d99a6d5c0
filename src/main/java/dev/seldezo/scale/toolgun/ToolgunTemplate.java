package dev.seldezo.scale.toolgun;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.lang.reflect.Method;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * Reflection accessors for the toolgun's {@code LoadedSubLevel} record:
 * the restored ship (as a {@code ServerSubLevel}) and its {@code originalId()} from the {@code SavedSubLevelBlueprint}
 * inside. Resolved lazily on first use; returns null every time if the types aren't there or their shape differs,
 * which only skips the weld handling.
 */
final class ToolgunTemplate {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String LOADED_SUBLEVEL_CLASS = "com.enxv.aeronauticsstructuretool.blueprint.model.LoadedSubLevel";
    private static final String SAVED_BLUEPRINT_CLASS = "com.enxv.aeronauticsstructuretool.blueprint.model.SavedSubLevelBlueprint";

    /**
     * Set before the lookup is tried, so a failed lookup is not retried and its warning is logged
     * only once.
     */
    private static boolean resolved;
    private static Method saved;        // LoadedSubLevel.saved()  -> SavedSubLevelBlueprint
    private static Method subLevel;     // LoadedSubLevel.subLevel() -> ServerSubLevel
    private static Method originalId;   // SavedSubLevelBlueprint.originalId() -> UUID

    private ToolgunTemplate() {
    }

    /** Resolves the three accessors once. @return {@code true} iff all were found; logs a warning otherwise. */
    private static synchronized boolean resolve() {
        if (resolved) {
            // saved is cleared on failure, so it being non-null means every accessor was found.
            return saved != null;
        }
        resolved = true;
        try {
            Class<?> loadedSubLevel = Class.forName(LOADED_SUBLEVEL_CLASS);
            Class<?> savedBlueprint = Class.forName(SAVED_BLUEPRINT_CLASS);
            saved = loadedSubLevel.getMethod("saved");
            subLevel = loadedSubLevel.getMethod("subLevel");
            originalId = savedBlueprint.getMethod("originalId");
            return true;
        } catch (ReflectiveOperationException e) {
            LOGGER.warn(
                    "[Scale Tool] the toolgun's LoadedSubLevel looks different than expected ({}); welds will not be restored after loading a blueprint.",
                    e.toString());
            // Failure may come after saved was already assigned; clearing it keeps later calls
            // returning false.
            saved = null;
            return false;
        }
    }

    /**
     * The original (recorded) id of a {@code LoadedSubLevel}, or null
     */
    static UUID originalIdOf(final Object loadedSubLevel) {
        if (!resolve()) {
            return null;
        }
        try {
            // Two steps: LoadedSubLevel.saved() gives the blueprint, then originalId() is read
            // from it.
            return (UUID) originalId.invoke(saved.invoke(loadedSubLevel));
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("[Scale Tool] failed to read a loaded sub-level's original id", e);
            return null;
        }
    }

    /**
     * The live ship from a {@code LoadedSubLevel}, or null
     */
    static ServerSubLevel subLevelOf(final Object loadedSubLevel) {
        if (!resolve()) {
            return null;
        }
        try {
            // A failed call is logged and turned into null, so a single bad entry only skips its
            // own weld handling.
            return (ServerSubLevel) subLevel.invoke(loadedSubLevel);
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("[Scale Tool] failed to read a loaded sub-level's live sub-level", e);
            return null;
        }
    }
}
