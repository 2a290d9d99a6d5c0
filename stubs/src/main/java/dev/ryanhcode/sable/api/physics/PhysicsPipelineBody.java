package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.mass.MassData;

/** Stand-in of Sable's body in the physics pipeline. */
public interface PhysicsPipelineBody {
    int getRuntimeId();

    MassData getMassTracker();
}
