/*
 * Wires the hydraulic tool's packets to their handlers and builds the screen packet on the server.
 * The server-bound handlers run on the main thread, skip senders that are not a ServerPlayer and
 * do nothing unless Sable is loaded. The apply handler then either edits the viewed hydraulics or
 * saves settings onto the first held piston. The client-bound handler passes the payload to the
 * screen opener.
 */
package dev.seldezo.tool.network;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.HydraulicActions;
import dev.seldezo.tool.HydraulicSettings;
import dev.seldezo.tool.client.HydraulicScreenOpener;
import dev.seldezo.tool.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the hydraulic adjust / settings apply (C2S) and screen open (S2C) payloads. */
public final class HydraulicNetworking {

    private HydraulicNetworking() {}

    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(HydraulicAdjustPayload.TYPE, HydraulicAdjustPayload.STREAM_CODEC,
                HydraulicNetworking::handleAdjust);
        registrar.playToServer(HydraulicApplyPayload.TYPE, HydraulicApplyPayload.STREAM_CODEC,
                HydraulicNetworking::handleApply);
        registrar.playToClient(HydraulicScreenPayload.TYPE, HydraulicScreenPayload.STREAM_CODEC,
                HydraulicNetworking::handleOpen);
    }

    private static void handleAdjust(final HydraulicAdjustPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (!ModList.get().isLoaded(ModIds.SABLE)) return;
                HydraulicActions.adjust(player, payload.direction(), payload.coarse());
            }
        });
    }

    private static void handleApply(final HydraulicApplyPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (!ModList.get().isLoaded(ModIds.SABLE)) return;
                // The existing flag picks the target. For the viewed hydraulics, remove takes
                // precedence over the sent settings and target; otherwise the held piston is used.
                if (payload.existing()) {
                    if (payload.remove()) {
                        HydraulicActions.removeViewed(player);
                    } else {
                        HydraulicActions.applyToViewed(player,
                                HydraulicSettings.load(payload.settings()), payload.target());
                    }
                    // Returning here keeps an existing-mode request from also writing onto a held
                    // piston.
                    return;
                }
                // The main hand is checked before the off hand, and only the first piston found
                // gets the settings. With no piston held, the request changes nothing.
                for (final InteractionHand hand : InteractionHand.values()) {
                    final ItemStack held = player.getItemInHand(hand);
                    if (held.is(ModItems.HYDRAULIC_PISTON.get())) {
                        HydraulicSettings.toStack(held, HydraulicSettings.load(payload.settings()));
                        return;
                    }
                }
            }
        });
    }

    private static void handleOpen(final HydraulicScreenPayload payload, final IPayloadContext context) {
        // Opening the screen is deferred to the client's main thread.
        context.enqueueWork(() -> HydraulicScreenOpener.open(payload));
    }

    /** Server side: ask a player's client to show the hydraulic screen. {@code existing} means the
     *  screen edits the viewed hydraulics rather than the held piston, prefilled with their
     *  current target. */
    public static void openScreen(final ServerPlayer player, final HydraulicSettings settings,
                                  final boolean existing) {
        // The viewed hydraulics' target is looked up only in existing mode; a held-piston screen
        // gets 0.0 instead.
        PacketDistributor.sendToPlayer(player,
                new HydraulicScreenPayload(settings.save(), existing,
                        existing ? HydraulicActions.targetOfViewed(player) : 0.0));
    }
}
