package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Stand-in of Sable's sub-level container: a level's sub-levels by id. */
public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();

    protected SubLevelContainer(Level level) {
        CONTAINERS.put(level, this);
    }

    public static SubLevelContainer getContainer(Level level) {
        return CONTAINERS.get(level);
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return (ServerSubLevelContainer) CONTAINERS.get(level);
    }

    public abstract SubLevel getSubLevel(UUID id);

    public abstract Collection<? extends SubLevel> getAllSubLevels();
}
