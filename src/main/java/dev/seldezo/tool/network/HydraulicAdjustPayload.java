/*
 * Sends a hydraulic adjustment request from client to server: a signed direction plus a flag for
 * the coarse step, both passed unchanged to the server's adjust action.
 */
package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: adjust the hydraulics in the given direction, optionally in a coarse step. */
public record HydraulicAdjustPayload(int direction, boolean coarse) implements CustomPacketPayload {

    public static final Type<HydraulicAdjustPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "hydraulic_adjust"));

    /**
     * Fields are written in the order listed, direction as a variable-length int and then coarse
     * as a boolean. Decode reads them back in the same order.
     */
    public static final StreamCodec<ByteBuf, HydraulicAdjustPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HydraulicAdjustPayload::direction,
            ByteBufCodecs.BOOL, HydraulicAdjustPayload::coarse,
            HydraulicAdjustPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
