package dev.seldezo.tool.client;

import dev.seldezo.tool.CouplingSettings;
import dev.seldezo.tool.network.CouplingScreenPayload;

import net.minecraft.client.Minecraft;

/** Client entry point turning the server's open-screen request into the configuration GUI. */
public final class CouplingSettingsScreenOpener {

    private CouplingSettingsScreenOpener() {
    }

    /**
     * The payload's settings are loaded back into a settings object before the screen shows them.
     */
    public static void open(CouplingScreenPayload payload) {
        Minecraft.getInstance().setScreen(
                new CouplingSettingsScreen(CouplingSettings.load(payload.settings())));
    }
}
