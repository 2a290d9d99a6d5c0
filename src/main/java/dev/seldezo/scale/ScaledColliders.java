package dev.seldezo.scale;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.LinkedHashSet;
import java.util.Set;

/** Ships whose scale changed since the last server tick; their physics is uploaded once at the tick's end. */
public final class ScaledColliders {

    /**
     * A linked set uploads a ship marked several times in one tick only once, in the order it was
     * first marked.
     */
    private static final Set<ServerSubLevel> CHANGED = new LinkedHashSet<>();

    private ScaledColliders() {}

    static void mark(ServerSubLevel subLevel) {
        CHANGED.add(subLevel);
    }

    /** Uploads the scaled mass of every changed ship still present, then forgets them. */
    public static void flushAll() {
        for (ServerSubLevel subLevel : CHANGED) {
            // Removed ships, and levels whose pipeline is not a ScaledColliderPipeline, are
            // skipped. The clear below still forgets them, so only a later rescale uploads them
            // again.
            if (!subLevel.isRemoved()
                    && SubLevelContainer.getContainer(subLevel.getLevel()) instanceof ServerSubLevelContainer container
                    && container.physicsSystem().getPipeline() instanceof ScaledColliderPipeline pipeline) {
                Pose3d pose = subLevel.logicalPose();
                ScaledMass.upload(pipeline.sablescale$sceneHandle(), subLevel.getRuntimeId(), subLevel.getMassTracker(),
                        pose.scale(), pose.rotationPoint());
            }
        }
        // The set is cleared after the loop, never during it, so iteration stays valid.
        CHANGED.clear();
    }
}
