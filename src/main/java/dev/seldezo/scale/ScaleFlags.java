package dev.seldezo.scale;

import dev.seldezo.tool.config.SeldeZoConfig;

/**
 * Runtime switches mixins need to consult, read directly from the server config.
 */
public final class ScaleFlags {

    private ScaleFlags() {}

    /**
     * Whether "hold ship on edit" leveling is enabled.
     */
    public static boolean isLevelHeldShipOnEdit() {
        // Read on every call, so a reloaded server config takes effect without caching; needs the
        // server config loaded first.
        return SeldeZoConfig.LEVEL_HELD_SHIP_ON_EDIT.get();
    }
}
