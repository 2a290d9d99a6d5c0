package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in of NeoForge's payload sender, through an in-process loopback between the one local client and the server:
 * each payload is encoded with its registered codec, decoded again and handed to the receiving side's handler.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** From the local client to the server, as its server player. */
    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) throw new IllegalStateException("No client connected to send " + payload.type().id());
        deliver(payload, true, client.serverPlayer());
    }

    /** From the server to a player's client; only the local client's player has one. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        // Other players are dropped silently; the game sends to any connected player.
        if (client != null && client.serverPlayer() == player) deliver(payload, false, client);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration<T> registration =
                (PayloadRegistrar.Registration<T>) PayloadRegistrar.registered().get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that direction");
        }
        ByteBuf wire = Unpooled.buffer();
        registration.codec().encode(wire, (T) payload);
        T received = registration.codec().decode(wire);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() { return receiver; }

            @Override
            public void enqueueWork(Runnable task) { task.run(); }
        });
    }
}
