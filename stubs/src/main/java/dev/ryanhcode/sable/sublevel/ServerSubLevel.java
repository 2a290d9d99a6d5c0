package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/** Stand-in of Sable's server sub-level: a body in the level's physics pipeline. */
public final class ServerSubLevel extends SubLevel implements PhysicsPipelineBody {
    private final int runtimeId;
    private final MassTracker massTracker = new MassTracker();
    private boolean removed;

    public ServerSubLevel(ServerLevel level, UUID id, String name, Pose3d pose, LevelPlot plot, int runtimeId) {
        super(level, id, name, pose, plot);
        this.runtimeId = runtimeId;
    }

    @Override public int getRuntimeId() { return runtimeId; }
    @Override public MassTracker getMassTracker() { return massTracker; }
    @Override public boolean isRemoved() { return removed; }

    public void markRemoved() { removed = true; }
}
