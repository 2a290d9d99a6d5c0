package dev.seldezo.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.scale.api.SubLevelScaleEvents;

/** Sets a ship's logical scale and tells the physics upload and other mods. */
public final class SubLevelScale {

    private SubLevelScale() {}

    /** Sets the ship's uniform scale; the old scale reported is the pose's x scale. */
    public static void apply(ServerSubLevel subLevel, double scale) {
        // The old scale is read before the set, so listeners receive the previous value.
        double oldScale = subLevel.logicalPose().scale().x();
        subLevel.logicalPose().scale().set(scale);
        // The physics upload waits for the tick's end, so listeners see the new pose before the
        // colliders change.
        ScaledColliders.mark(subLevel);
        SubLevelScaleEvents.fire(subLevel, oldScale, scale);
    }
}
