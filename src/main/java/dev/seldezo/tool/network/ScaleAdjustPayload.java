package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> server: adjust the scale in {@code direction}; {@code coarse} marks a larger step.
 * {@code reset} resets the scale instead of adjusting it.
 */
public record ScaleAdjustPayload(int direction, boolean coarse, boolean reset) implements CustomPacketPayload {

    /**
     * Registration id; both sides must agree on it.
     */
    public static final Type<ScaleAdjustPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "scale_adjust"));

    /**
     * Wire order is direction, coarse, reset; all three are always sent, even when reset ignores
     * the others.
     */
    public static final StreamCodec<ByteBuf, ScaleAdjustPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ScaleAdjustPayload::direction,
            ByteBufCodecs.BOOL, ScaleAdjustPayload::coarse,
            ByteBufCodecs.BOOL, ScaleAdjustPayload::reset,
            ScaleAdjustPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
