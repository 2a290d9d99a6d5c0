/*
 * Sends a list of weld entries from server to client, each naming two ships by UUID and giving two
 * points, using a hand-written codec for the list.
 */
package dev.seldezo.tool.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client: weld entries for the client's weld debug store. */
public record WeldDebugSyncPayload(List<Entry> entries) implements CustomPacketPayload {

    /**
     * Each entry holds an int kind, two ship ids and the coordinates of points a and b.
     */
    public record Entry(int kind, UUID shipA, UUID shipB,
                        double aX, double aY, double aZ, double bX, double bY, double bZ) {}

    public static final Type<WeldDebugSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seldezo", "weld_debug_sync"));

    /**
     * Encode and decode must keep the same field order: a var-int count, then for each entry a
     * var-int kind, ship A, ship B, and the six doubles of a followed by b.
     */
    public static final StreamCodec<ByteBuf, WeldDebugSyncPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public WeldDebugSyncPayload decode(final ByteBuf buf) {
                    final int size = ByteBufCodecs.VAR_INT.decode(buf);
                    // The list is presized from the count read off the wire. A count of zero
                    // yields an empty list, and nothing more is read.
                    final List<Entry> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(new Entry(
                                ByteBufCodecs.VAR_INT.decode(buf),
                                UUIDUtil.STREAM_CODEC.decode(buf),
                                UUIDUtil.STREAM_CODEC.decode(buf),
                                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                                buf.readDouble(), buf.readDouble(), buf.readDouble()));
                    }
                    return new WeldDebugSyncPayload(list);
                }

                @Override
                public void encode(final ByteBuf buf, final WeldDebugSyncPayload payload) {
                    // For example, two entries write the count 2 followed by two full entry
                    // blocks, each ending in 48 bytes of doubles.
                    ByteBufCodecs.VAR_INT.encode(buf, payload.entries.size());
                    for (final Entry entry : payload.entries) {
                        ByteBufCodecs.VAR_INT.encode(buf, entry.kind());
                        UUIDUtil.STREAM_CODEC.encode(buf, entry.shipA());
                        UUIDUtil.STREAM_CODEC.encode(buf, entry.shipB());
                        buf.writeDouble(entry.aX());
                        buf.writeDouble(entry.aY());
                        buf.writeDouble(entry.aZ());
                        buf.writeDouble(entry.bX());
                        buf.writeDouble(entry.bY());
                        buf.writeDouble(entry.bZ());
                    }
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
