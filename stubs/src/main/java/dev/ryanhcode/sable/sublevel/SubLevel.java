package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** Stand-in of Sable's sub-level ("ship"): an id, a name, a pose in the world and a plot of blocks. */
public abstract class SubLevel {
    private final Level level;
    private final UUID id;
    private final String name;
    private final Pose3d pose;
    private final LevelPlot plot;

    protected SubLevel(Level level, UUID id, String name, Pose3d pose, LevelPlot plot) {
        this.level = level;
        this.id = id;
        this.name = name;
        this.pose = pose;
        this.plot = plot;
    }

    public Level getLevel() { return level; }
    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    public Pose3d logicalPose() { return pose; }
    public LevelPlot getPlot() { return plot; }

    public abstract boolean isRemoved();
}
