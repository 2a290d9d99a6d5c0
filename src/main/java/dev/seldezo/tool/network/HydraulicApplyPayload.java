package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client -> server: the new hydraulic settings.
 * <ul>
 *   <li>{@code existing=true, remove=false}: apply the settings plus {@code target} to the
 *       viewed hydraulics.</li>
 *   <li>{@code existing=true, remove=true}: remove the viewed hydraulics.</li>
 *   <li>{@code existing=false}: save the settings onto the held piston.</li>
 * </ul>
 */
public record HydraulicApplyPayload(CompoundTag settings, boolean existing, boolean remove,
                                    double target)
        implements CustomPacketPayload {

    /**
     * Registration id; both sides must use the same one.
     */
    public static final Type<HydraulicApplyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "hydraulic_apply"));

    /**
     * Wire order is settings, existing, remove, target; the settings tag is sent even when only
     * removing.
     */
    public static final StreamCodec<ByteBuf, HydraulicApplyPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.COMPOUND_TAG, HydraulicApplyPayload::settings,
            ByteBufCodecs.BOOL, HydraulicApplyPayload::existing,
            ByteBufCodecs.BOOL, HydraulicApplyPayload::remove,
            ByteBufCodecs.DOUBLE, HydraulicApplyPayload::target,
            HydraulicApplyPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
