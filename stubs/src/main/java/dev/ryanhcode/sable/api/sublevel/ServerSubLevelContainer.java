package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/** Stand-in of Sable's server container: holds a level's sub-levels and its physics system. */
public final class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;
    private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();
    private final SubLevelPhysicsSystem physicsSystem;
    private int nextRuntimeId;

    public ServerSubLevelContainer(ServerLevel level) {
        super(level);
        this.level = level;
        this.physicsSystem = new SubLevelPhysicsSystem(new RapierPhysicsPipeline(level));
    }

    public SubLevelPhysicsSystem physicsSystem() { return physicsSystem; }

    @Override
    public ServerSubLevel getSubLevel(UUID id) { return subLevels.get(id); }

    @Override
    public Collection<ServerSubLevel> getAllSubLevels() { return subLevels.values(); }

    /** Host side: loads or creates a sub-level with this pose, its blocks in the plot box. */
    public ServerSubLevel add(UUID id, String name, Pose3d pose, BoundingBox3i plot) {
        ServerSubLevel subLevel = new ServerSubLevel(level, id, name, pose, new LevelPlot(plot), nextRuntimeId++);
        subLevels.put(id, subLevel);
        return subLevel;
    }

    /** Host side: removes a sub-level from the level. */
    public void remove(UUID id) {
        ServerSubLevel removed = subLevels.remove(id);
        if (removed != null) removed.markRemoved();
    }
}
