/*
 * Carries a single boolean from server to client, written as one byte by the boolean codec,
 * telling the client whether interactive adjust mode is on.
 */
package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: enter or leave interactive adjust mode. */
public record CouplingAdjustModePayload(boolean active) implements CustomPacketPayload {

    /**
     * Both sides look up this payload's handler by this id, so it must stay the same on server and
     * client.
     */
    public static final Type<CouplingAdjustModePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "coupling_adjust_mode"));

    public static final StreamCodec<ByteBuf, CouplingAdjustModePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, CouplingAdjustModePayload::active,
            CouplingAdjustModePayload::new);

    @Override
    public Type<? extends CouplingAdjustModePayload> type() {
        return TYPE;
    }
}
