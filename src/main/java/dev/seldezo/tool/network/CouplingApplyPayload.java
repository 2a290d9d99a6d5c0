package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: the Coupling Settings screen's new settings, applied to the held rod. */
public record CouplingApplyPayload(CompoundTag settings) implements CustomPacketPayload {

    /**
     * The id under the seldezo namespace that both sides register this payload by.
     */
    public static final Type<CouplingApplyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "coupling_apply"));

    /**
     * The whole settings tag crosses the wire as sent by the client; the server decodes it with
     * CouplingSettings.load before use.
     */
    public static final StreamCodec<ByteBuf, CouplingApplyPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, CouplingApplyPayload::settings,
            CouplingApplyPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
