package dev.seldezo.tool;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * How much heavier the physics staff's load is than the held ship alone: the staff's gains suit the held ship's own
 * unscaled mass, while it drags the ship and everything welded or pistoned to it, each ship weighing m·s³ and turning
 * with m·s⁵ at uniform scale s.
 */
public final class AssemblyMassScale {

    /** Σ mᵢ·sᵢ³ over the loaded ships of the assembly, per unit of the held ship's mass. */
    public final double linear;

    /** Σ mᵢ·sᵢ⁵ over the loaded ships of the assembly, per unit of the held ship's mass. */
    public final double angular;

    private AssemblyMassScale(double linear, double angular) {
        this.linear = linear;
        this.angular = angular;
    }

    /**
     * For example, a held ship of mass 100 at scale 1 welded to a ship of mass 100 at scale 2
     * gives linear (100 + 800) / 100 = 9 and angular (100 + 3200) / 100 = 33.
     */
    public static AssemblyMassScale forHeld(ServerLevel level, ServerSubLevel held) {
        double heldMass = held.getMassTracker().getMass();
        // A massless held ship would divide by zero below, so it gets factors of 1 and the staff's
        // gains stay unscaled.
        if (heldMass <= 0.0) {
            return new AssemblyMassScale(1.0, 1.0);
        }
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        double linear = 0.0;
        double angular = 0.0;
        for (UUID id : WeldGraph.connectedGroup(level, held.getUniqueId())) {
            // Ships of the group that are unloaded or removed add nothing.
            if (!(container.getSubLevel(id) instanceof ServerSubLevel ship) || ship.isRemoved()) continue;
            // The x scale stands for the uniform scale.
            double scale = ship.logicalPose().scale().x();
            double mass = ship.getMassTracker().getMass();
            linear += mass * Math.pow(scale, 3);
            angular += mass * Math.pow(scale, 5);
        }
        return new AssemblyMassScale(linear / heldMass, angular / heldMass);
    }
}
