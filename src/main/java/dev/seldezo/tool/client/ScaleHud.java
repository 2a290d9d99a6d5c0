/*
 * HUD layer that draws one centred line below the crosshair while the player holds a wrench and
 * Sable is loaded. The line names the looked-at sub-level and its scale, or says there is no
 * target. ScaleClientPreview.resolve does the look-up on every render.
 */
package dev.seldezo.tool.client;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.ScaleActions;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

/**
 * Small crosshair readout shown while the player holds a wrench: the looked-at sub-level's
 * name and current scale. A passive overlay with no input consequences.
 */
public final class ScaleHud implements LayeredDraw.Layer {

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null
                || !SeldeZoClient.isHoldingWrench(player)) {
            return;
        }
        // resolve uses Sable classes, so this check keeps it from running when that mod is absent.
        if (!ModList.get().isLoaded(ModIds.SABLE)) {
            return;
        }

        ScaleClientPreview.Target target = ScaleClientPreview.resolve(player);
        Component text;
        // A null name or one of only whitespace selects the unnamed message, which takes just the
        // scale.
        if (target == null) {
            text = Component.translatable("hud.seldezo.no_target");
        } else if (target.name() == null || target.name().isBlank()) {
            text = Component.translatable("hud.seldezo.target_unnamed",
                    ScaleActions.formatScale(target.scale()));
        } else {
            text = Component.translatable("hud.seldezo.target",
                    target.name(), ScaleActions.formatScale(target.scale()));
        }

        Font font = mc.font;
        int width = font.width(text);
        // Centred by text width, 14 px below screen centre, with a drop shadow.
        guiGraphics.drawString(font, text, (guiGraphics.guiWidth() - width) / 2,
                guiGraphics.guiHeight() / 2 + 14, 0xFFFFFF, true);
    }
}
