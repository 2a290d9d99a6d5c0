package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;

/** Stand-in of Sable's per-level physics system. */
public final class SubLevelPhysicsSystem {
    private final PhysicsPipeline pipeline;

    public SubLevelPhysicsSystem(PhysicsPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public PhysicsPipeline getPipeline() { return pipeline; }
}
