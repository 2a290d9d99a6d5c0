package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.core.BlockPos;

/** Stand-in of Sable's plot: the region of the level where a sub-level's blocks live. */
public final class LevelPlot {
    private final BoundingBox3i box;

    public LevelPlot(BoundingBox3i box) {
        this.box = box;
    }

    public BoundingBox3ic getBoundingBox() { return box; }

    public boolean contains(BlockPos pos) { return box.contains(pos.getX(), pos.getY(), pos.getZ()); }

    public void expandIfNecessary(BlockPos pos) { box.expandTo(pos.getX(), pos.getY(), pos.getZ()); }
}
