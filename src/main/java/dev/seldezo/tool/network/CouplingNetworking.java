/*
 * Wires the coupling tool's packets to their handlers and offers server-side helpers that send a
 * packet to one player. Each handler defers its work to the receiving side's main thread through
 * enqueueWork. The server-bound handlers act only when the sender is a ServerPlayer, and they read
 * or write settings on the first coupling rod found, checking the main hand before the off hand.
 * The client-bound handlers hand the payload to client stores or to the screen opener.
 */
package dev.seldezo.tool.network;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.CouplingActions;
import dev.seldezo.tool.CouplingSettings;
import dev.seldezo.tool.client.CouplingAdjustModeStore;
import dev.seldezo.tool.client.CouplingSettingsScreenOpener;
import dev.seldezo.tool.client.WeldDebugStore;
import dev.seldezo.tool.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the rotate / settings apply (C2S) and screen open, debug sync and adjust mode (S2C) payloads. */
public final class CouplingNetworking {

    private CouplingNetworking() {}

    public static void register(final RegisterPayloadHandlersEvent event) {
        // The version string passed here is shared by every payload registered below, and clients
        // and servers must agree on it.
        final PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(CouplingRotatePayload.TYPE, CouplingRotatePayload.STREAM_CODEC,
                CouplingNetworking::handleRotate);
        registrar.playToServer(CouplingApplyPayload.TYPE, CouplingApplyPayload.STREAM_CODEC,
                CouplingNetworking::handleApply);
        registrar.playToClient(CouplingScreenPayload.TYPE, CouplingScreenPayload.STREAM_CODEC,
                CouplingNetworking::handleOpen);
        registrar.playToClient(WeldDebugSyncPayload.TYPE,
                WeldDebugSyncPayload.STREAM_CODEC,
                CouplingNetworking::handleDebugSync);
        registrar.playToClient(CouplingAdjustModePayload.TYPE,
                CouplingAdjustModePayload.STREAM_CODEC,
                CouplingNetworking::handleAdjustMode);
    }

    private static void handleAdjustMode(final CouplingAdjustModePayload payload,
                                         final IPayloadContext context) {
        // The store update is deferred to the main thread instead of running on the network
        // thread.
        context.enqueueWork(() ->
                CouplingAdjustModeStore.setActive(payload.active()));
    }

    private static void handleDebugSync(final WeldDebugSyncPayload payload,
                                        final IPayloadContext context) {
        context.enqueueWork(() ->
                WeldDebugStore.set(payload.entries()));
    }

    private static void handleRotate(final CouplingRotatePayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Rotation does nothing unless the Sable mod is loaded.
                if (!ModList.get().isLoaded(ModIds.SABLE)) return;
                final CouplingSettings settings = heldSettings(player);
                // The step comes from the held rod, or from defaults when no rod is held. For
                // example, direction -1 with a rotation step of 15 rotates by -15.
                CouplingActions.rotateLastPlaced(player,
                        payload.direction() * settings.rotationStep());
            }
        });
    }

    private static void handleApply(final CouplingApplyPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Settings are decoded once and written only to the first rod found. If neither
                // hand holds a rod, nothing is saved.
                final CouplingSettings settings = CouplingSettings.load(payload.settings());
                for (final InteractionHand hand : InteractionHand.values()) {
                    final ItemStack held = player.getItemInHand(hand);
                    if (held.is(ModItems.COUPLING_ROD.get())) {
                        CouplingSettings.toStack(held, settings);
                        return;
                    }
                }
            }
        });
    }

    private static void handleOpen(final CouplingScreenPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> CouplingSettingsScreenOpener.open(payload));
    }

    /** Server side: ask a player's client to show the settings screen. */
    public static void openScreen(final ServerPlayer player, final CouplingSettings settings) {
        // The settings are sent as their saved compound tag so the client can fill in the screen.
        PacketDistributor.sendToPlayer(player, new CouplingScreenPayload(settings.save()));
    }

    /** Server side: toggle interactive adjust mode on the player's client. */
    public static void setAdjustMode(final ServerPlayer player, final boolean active) {
        PacketDistributor.sendToPlayer(player, new CouplingAdjustModePayload(active));
    }

    /**
     * Scans the main hand before the off hand, so a rod in the main hand wins when both hands hold
     * one.
     */
    private static CouplingSettings heldSettings(final ServerPlayer player) {
        for (final InteractionHand hand : InteractionHand.values()) {
            final ItemStack held = player.getItemInHand(hand);
            if (held.is(ModItems.COUPLING_ROD.get())) {
                return CouplingSettings.fromStack(held);
            }
        }
        return CouplingSettings.defaults();
    }
}
