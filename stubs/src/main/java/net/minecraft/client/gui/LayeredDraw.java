package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** Stand-in of Minecraft 1.21.1's HUD layers. */
public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
