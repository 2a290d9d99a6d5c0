package dev.seldezo.scale.toolgun;

import dev.seldezo.core.ModIds;
import dev.seldezo.core.RequiredModsMixinPlugin;

/**
 * Wires the toolgun blueprint weld-preservation patch. Active whenever both Sable and the Create Aeronautics toolgun
 * are loaded; otherwise no-op.
 */
public final class ToolgunScaleMixinPlugin extends RequiredModsMixinPlugin {

    public ToolgunScaleMixinPlugin() {
        // Active only when both Sable and the toolgun mod id are loaded.
        super("Toolgun weld preservation", ModIds.SABLE, ModIds.AERONAUTICS_TOOLGUN);
    }
}
