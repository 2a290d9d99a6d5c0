package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> client: open the Hydraulic Piston screen. {@code existing} means the screen edits the
 * viewed hydraulics ({@code target} = their current target, prefilled);
 * otherwise it edits the held piston's saved settings.
 */
public record HydraulicScreenPayload(CompoundTag settings, boolean existing, double target)
        implements CustomPacketPayload {

    /**
     * Registration id for the screen payload on both sides.
     */
    public static final Type<HydraulicScreenPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "hydraulic_screen"));

    /**
     * Codec order settings, existing, target must match the constructor's argument order.
     */
    public static final StreamCodec<ByteBuf, HydraulicScreenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, HydraulicScreenPayload::settings,
            ByteBufCodecs.BOOL, HydraulicScreenPayload::existing,
            ByteBufCodecs.DOUBLE, HydraulicScreenPayload::target,
            HydraulicScreenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
