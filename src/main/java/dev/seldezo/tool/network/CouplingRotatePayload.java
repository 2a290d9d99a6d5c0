/*
 * Carries a signed rotation direction from client to server, which the server multiplies by the
 * held rod's rotation step.
 */
package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: rotate the last-placed weld in the given direction. */
public record CouplingRotatePayload(int direction) implements CustomPacketPayload {

    public static final Type<CouplingRotatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "coupling_rotate"));

    /**
     * The direction is a variable-length int, so small non-negative values take one byte, while
     * negative ones take five.
     */
    public static final StreamCodec<ByteBuf, CouplingRotatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CouplingRotatePayload::direction,
            CouplingRotatePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
