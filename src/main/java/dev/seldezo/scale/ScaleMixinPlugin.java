package dev.seldezo.scale;

import dev.seldezo.core.ModIds;
import dev.seldezo.core.RequiredModsMixinPlugin;

/** Only applies the sub-level scaling mixins when Sable is present. */
public final class ScaleMixinPlugin extends RequiredModsMixinPlugin {
    /**
     * Passes a label and the required mod id; the mixins apply only when Sable is present.
     */
    public ScaleMixinPlugin() {
        super("Sub-level scaling", ModIds.SABLE);
    }
}
