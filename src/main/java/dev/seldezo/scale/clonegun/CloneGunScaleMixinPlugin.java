package dev.seldezo.scale.clonegun;

import dev.seldezo.core.ModIds;
import dev.seldezo.core.RequiredModsMixinPlugin;

/**
 * Gate for the clone gun scale preservation mixins: they only apply when both Sable and Touys are present.
 */
public final class CloneGunScaleMixinPlugin extends RequiredModsMixinPlugin {

    /**
     * The feature name is followed by the mod ids that must all be present for these mixins to
     * apply.
     */
    public CloneGunScaleMixinPlugin() {
        super("Clone gun scale preservation", ModIds.SABLE, ModIds.TOUYS);
    }
}
