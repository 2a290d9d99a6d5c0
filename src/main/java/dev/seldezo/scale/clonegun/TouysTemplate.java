/*
 * Finds a template class by name on first use and drives it reflectively: capture turns a server
 * sub-level into a plot tag through the static of factory and plotTag, and paste builds a template
 * from such a tag and creates a new sub-level at a pose. The lookup result is cached, and any
 * failed call is logged and yields null.
 */
package dev.seldezo.scale.clonegun;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;

/**
 * Cached reflective binding to Touys' SubLevelTemplate, so there is no compile-time dependency on Touys. When the class
 * or its members cannot be found, capture and paste return null.
 */
public final class TouysTemplate {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String CLASS_NAME = "dev.kyanbirb.touys.util.SubLevelTemplate";

    /**
     * Set on the first call whether or not the lookup succeeds, so a failed lookup is never
     * retried.
     */
    private static boolean resolved;

    private static Constructor<?> fromTag;

    private static Method of;

    private static Method plotTag;

    private static Method create;

    private TouysTemplate() {
    }

    /**
     * Synchronized so concurrent first calls cannot both run the lookup or read half-assigned
     * members.
     */
    private static synchronized boolean resolve() {
        if (resolved) {
            return of != null;
        }
        resolved = true;
        try {
            final Class<?> template = Class.forName(CLASS_NAME);
            fromTag = template.getConstructor(CompoundTag.class);
            of = template.getMethod("of", ServerSubLevel.class);
            plotTag = template.getMethod("plotTag");
            create = template.getMethod("create", ServerLevel.class, Pose3d.class);
            return true;
        } catch (final ReflectiveOperationException e) {
            LOGGER.warn("[Scale Tool] Touys' SubLevelTemplate looks different than expected ({}); welded ships will not be included when cloning.", e.toString());
            // Members found before the failing lookup may already be set, so clearing of is what
            // makes later calls report failure.
            of = null;
            return false;
        }
    }

    public static CompoundTag capture(final ServerSubLevel subLevel) {
        if (!resolve()) {
            return null;
        }
        try {
            // of is static, hence the null receiver; it returns a template, and plotTag on that
            // template gives the tag.
            return (CompoundTag) plotTag.invoke(of.invoke(null, subLevel));
        } catch (final ReflectiveOperationException e) {
            LOGGER.warn("[Scale Tool] failed to capture a welded ship for cloning", e);
            return null;
        }
    }

    public static ServerSubLevel paste(final ServerLevel level, final CompoundTag tag, final Pose3d pose) {
        if (!resolve()) {
            return null;
        }
        try {
            // Exceptions thrown inside the template code arrive wrapped in
            // InvocationTargetException, which is caught here and logged.
            return (ServerSubLevel) create.invoke(fromTag.newInstance(tag), level, pose);
        } catch (final ReflectiveOperationException e) {
            LOGGER.warn("[Scale Tool] failed to paste a welded ship while cloning", e);
            return null;
        }
    }
}
