package dev.seldezo.tool.client;

import dev.seldezo.tool.HydraulicSettings;
import dev.seldezo.tool.network.HydraulicScreenPayload;

import net.minecraft.client.Minecraft;

/** Client entry point turning the server's open-screen request into the settings GUI. */
public final class HydraulicScreenOpener {

    private HydraulicScreenOpener() {
    }

    /**
     * Carries the existing flag and current target through to the screen, which uses them to add
     * the target row and remove button.
     */
    public static void open(HydraulicScreenPayload payload) {
        Minecraft.getInstance().setScreen(new HydraulicSettingsScreen(
                HydraulicSettings.load(payload.settings()), payload.existing(), payload.target()));
    }
}
