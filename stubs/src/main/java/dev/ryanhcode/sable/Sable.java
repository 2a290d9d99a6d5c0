package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in of Sable's entry point, for its helper that finds the sub-level holding a block. */
public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {}

    public static final class Helper {
        private Helper() {}

        /** The live sub-level whose plot holds the block, or null. */
        public SubLevel getContaining(Level level, BlockPos pos) {
            SubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) return null;
            for (SubLevel subLevel : container.getAllSubLevels()) {
                if (!subLevel.isRemoved() && subLevel.getPlot().contains(pos)) return subLevel;
            }
            return null;
        }

        /** The client's view of the sub-level holding the block, in the local player's world. */
        public SubLevel getContainingClient(BlockPos pos) {
            var player = Minecraft.getInstance().player;
            if (player == null) return null;
            return getContaining(player.serverPlayer().serverLevel(), pos) instanceof ServerSubLevel found
                    ? new ClientSubLevel(found) : null;
        }
    }
}
