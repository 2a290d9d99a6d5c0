/*
 * Registers the one server-bound scale packet and routes it to the scale actions on the main
 * thread, for ServerPlayer senders only.
 */
package dev.seldezo.tool.network;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.ScaleActions;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the payloads the Scale Tool exchanges. */
public final class ScaleNetworking {

    private ScaleNetworking() {}

    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("1");
        // Uses the same version string as the other registrars in this package.
        registrar.playToServer(ScaleAdjustPayload.TYPE, ScaleAdjustPayload.STREAM_CODEC, ScaleNetworking::handle);
    }

    private static void handle(final ScaleAdjustPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (!ModList.get().isLoaded(ModIds.SABLE)) return; // tool is inert without Sable
                // A reset request ignores direction and coarse. Only when reset is false are they
                // passed on to adjust.
                if (payload.reset()) {
                    ScaleActions.reset(player);
                } else {
                    ScaleActions.adjust(player, payload.direction(), payload.coarse());
                }
            }
        });
    }
}
