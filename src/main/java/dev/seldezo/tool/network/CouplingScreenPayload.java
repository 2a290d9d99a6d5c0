/*
 * Carries the rod's saved settings as a compound tag from server to client, so the settings screen
 * opens already filled in.
 */
package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: open the Coupling Settings screen pre-filled with these settings. */
public record CouplingScreenPayload(CompoundTag settings) implements CustomPacketPayload {

    public static final Type<CouplingScreenPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "coupling_screen"));

    /**
     * The tag is the only field and is written with the compound-tag codec. On decode, the record
     * constructor rebuilds the payload from it.
     */
    public static final StreamCodec<ByteBuf, CouplingScreenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, CouplingScreenPayload::settings,
            CouplingScreenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
