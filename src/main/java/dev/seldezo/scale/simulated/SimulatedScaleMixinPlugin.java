package dev.seldezo.scale.simulated;

import dev.seldezo.core.ModIds;
import dev.seldezo.core.RequiredModsMixinPlugin;

/**
 * Decides whether the Create Simulated sub-level scaling patches run this session. Active when Sable <i>and</i>
 * Create Simulated are both present.
 */
public final class SimulatedScaleMixinPlugin extends RequiredModsMixinPlugin {

    public SimulatedScaleMixinPlugin() {
        // Both mod ids must be present; with only one of them the patch stays off.
        super("Create Simulated sub-level scaling", ModIds.SABLE, ModIds.SIMULATED);
    }
}
