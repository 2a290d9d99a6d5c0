package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3dc;

/** Stand-in of Sable's client sub-level: in the single-player stand-in, the client's view of a server sub-level. */
public final class ClientSubLevel extends SubLevel {
    private final ServerSubLevel source;

    public ClientSubLevel(ServerSubLevel source) {
        super(source.getLevel(), source.getUniqueId(), source.getName(), source.logicalPose(), source.getPlot());
        this.source = source;
    }

    @Override
    public boolean isRemoved() { return source.isRemoved(); }

    /** The stand-in does not interpolate between ticks: the render pose is the logical one. */
    public Pose3dc renderPose(float partialTick) { return logicalPose(); }
}
