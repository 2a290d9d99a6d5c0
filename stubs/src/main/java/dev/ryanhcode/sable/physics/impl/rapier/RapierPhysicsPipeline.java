package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

/** Stand-in of Sable's Rapier pipeline: records the constraints it is given; it solves no physics. */
public final class RapierPhysicsPipeline implements PhysicsPipeline {
    private final ServerLevel level;
    private final List<GenericConstraintHandle> constraints = new ArrayList<>();

    public RapierPhysicsPipeline(ServerLevel level) {
        this.level = level;
    }

    @Override
    public GenericConstraintHandle addConstraint(ServerSubLevel a, ServerSubLevel b, GenericConstraintConfiguration configuration) {
        GenericConstraintHandle[] handle = new GenericConstraintHandle[1];
        handle[0] = new GenericConstraintHandle(configuration, () -> constraints.remove(handle[0]));
        constraints.add(handle[0]);
        return handle[0];
    }

    /** The constraints in place, oldest first. */
    public List<GenericConstraintHandle> constraints() { return constraints; }
}
