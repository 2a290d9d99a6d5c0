package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

/** Stand-in of Sable's physics pipeline: joins bodies with constraints. */
public interface PhysicsPipeline {
    GenericConstraintHandle addConstraint(ServerSubLevel a, ServerSubLevel b, GenericConstraintConfiguration configuration);
}
