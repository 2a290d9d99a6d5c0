package dev.seldezo.tool.client;

import dev.seldezo.tool.CouplingSettings;
import dev.seldezo.tool.HydraulicSettings;
import dev.seldezo.tool.item.ModItems;
import dev.seldezo.tool.network.CouplingRotatePayload;
import dev.seldezo.tool.network.HydraulicAdjustPayload;
import dev.seldezo.tool.network.ScaleAdjustPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-only wiring: HUD + scroll-wheel interception for the wrench, rod, and pistons. */
public final class SeldeZoClient {

    private SeldeZoClient() {}

    /**
     * Overlays go on the mod bus because layer registration is a mod-lifecycle event; input and
     * render hooks go on the game bus.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(SeldeZoClient::registerOverlays);
        NeoForge.EVENT_BUS.addListener(SeldeZoClient::onMouseScroll);
        NeoForge.EVENT_BUS.addListener(GridOverlayRenderer::render);
        NeoForge.EVENT_BUS.addListener(WeldDebugRenderer::render);
    }

    private static void registerOverlays(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("seldezo", "scale_hud"),
                new ScaleHud());
    }

    /**
     * Runs before the player is in a world, so a null player just lets the event through
     * untouched.
     */
    private static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        boolean holdingWrench = isHoldingWrench(player);
        // Checks run in priority order wrench, piston, rod, so exactly one flag can be true and a
        // player holding two tools only ever adjusts the first in that order.
        boolean holdingPiston = !holdingWrench && isHoldingHydraulicPiston(player);
        boolean holdingCoupling = !holdingWrench && !holdingPiston && isHoldingCouplingRod(player);
        if (!holdingWrench && !holdingPiston && !holdingCoupling) return;

        double delta = event.getScrollDeltaY();
        // A zero delta carries no direction, so it returns before cancelling and normal hotbar
        // scrolling still happens.
        if (delta == 0.0) return;

        // Swallow the scroll so the slot selection doesn't also change.
        event.setCanceled(true);

        // Only the sign of the scroll is sent; step sizes come from the server-side config, so a
        // 3.0 delta still moves one step.
        int direction = delta > 0 ? 1 : -1;
        if (holdingWrench) {
            // The third argument is always false from this path.
            PacketDistributor.sendToServer(
                    new ScaleAdjustPayload(direction, player.isShiftKeyDown(), false));
        } else if (holdingPiston) {
            PacketDistributor.sendToServer(
                    new HydraulicAdjustPayload(direction, player.isShiftKeyDown()));
        } else {
            PacketDistributor.sendToServer(new CouplingRotatePayload(direction));
        }
    }

    /** True if the player has the Scale Wrench in either hand. */
    static boolean isHoldingWrench(Player player) {
        return player.getMainHandItem().is(ModItems.SCALE_WRENCH.get())
                || player.getOffhandItem().is(ModItems.SCALE_WRENCH.get());
    }

    /** True if the player has the Coupling Rod in either hand. */
    static boolean isHoldingCouplingRod(Player player) {
        return player.getMainHandItem().is(ModItems.COUPLING_ROD.get())
                || player.getOffhandItem().is(ModItems.COUPLING_ROD.get());
    }

    /** True if the player has the Hydraulic Piston in either hand. */
    static boolean isHoldingHydraulicPiston(Player player) {
        return heldPiston(player) != null;
    }

    /** The held Hydraulic Piston stack, or null. Read its grid/snap settings for the preview. */
    private static ItemStack heldPiston(Player player) {
        // The main hand wins when both hands hold a piston, so the preview reads the main-hand
        // stack's settings.
        if (player.getMainHandItem().is(ModItems.HYDRAULIC_PISTON.get())) return player.getMainHandItem();
        if (player.getOffhandItem().is(ModItems.HYDRAULIC_PISTON.get())) return player.getOffhandItem();
        return null;
    }

    /** Grid density of the held rod/piston for the preview, or 0 if none is held. */
    static int heldGridSidePoints(Player player) {
        // The piston is checked before the rod, matching the scroll priority so the preview agrees
        // with what scrolling adjusts.
        ItemStack piston = heldPiston(player);
        if (piston != null) return HydraulicSettings.fromStack(piston).gridSidePoints();
        ItemStack rod = heldCoupling(player);
        if (rod != null) return CouplingSettings.fromStack(rod).gridSidePoints();
        // 0 means neither tool is held; callers treat it as no grid to draw.
        return 0;
    }

    /** Whether the held rod/piston has grid-snapping on, for the preview. */
    static boolean heldGridSnapEnabled(Player player) {
        ItemStack piston = heldPiston(player);
        if (piston != null) return HydraulicSettings.fromStack(piston).gridSnap();
        ItemStack rod = heldCoupling(player);
        if (rod != null) return CouplingSettings.fromStack(rod).gridSnap();
        return false;
    }

    /** Whether the held rod/piston has edge-snapping on, for the preview. */
    static boolean heldEdgeSnapEnabled(Player player) {
        ItemStack piston = heldPiston(player);
        if (piston != null) return HydraulicSettings.fromStack(piston).edgeSnap();
        ItemStack rod = heldCoupling(player);
        if (rod != null) return CouplingSettings.fromStack(rod).edgeSnap();
        return false;
    }

    /** The held Coupling Rod stack, or null. */
    private static ItemStack heldCoupling(Player player) {
        if (player.getMainHandItem().is(ModItems.COUPLING_ROD.get())) return player.getMainHandItem();
        if (player.getOffhandItem().is(ModItems.COUPLING_ROD.get())) return player.getOffhandItem();
        return null;
    }
}
