/*
 * Checks that WeldDebugSyncPayload.STREAM_CODEC writes and reads entries without loss and in
 * order, using an unpooled Netty buffer.
 */
package dev.seldezo.tool.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class WeldDebugSyncPayloadTest {

    /**
     * Decodes from the same buffer it encoded into and requires no bytes left over, so the codec
     * reads exactly what it writes.
     */
    static WeldDebugSyncPayload roundTrip(WeldDebugSyncPayload payload) {
        ByteBuf buf = Unpooled.buffer();
        WeldDebugSyncPayload.STREAM_CODEC.encode(buf, payload);
        WeldDebugSyncPayload decoded = WeldDebugSyncPayload.STREAM_CODEC.decode(buf);
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    @Test
    void entriesSurviveEncodeAndDecodeInOrder() {
        // Kind 300 and values such as 1e9 and -6.75 check that the kind is not cut to a byte and
        // that doubles keep full precision.
        WeldDebugSyncPayload payload = new WeldDebugSyncPayload(List.of(
                new WeldDebugSyncPayload.Entry(1, UUID.randomUUID(), UUID.randomUUID(), 1.5, -2, 3.25, 4, 5.5, -6.75),
                new WeldDebugSyncPayload.Entry(300, UUID.randomUUID(), UUID.randomUUID(), -0.1, 0.2, 1e9, 7, 8, 9)));
        assertEquals(payload, roundTrip(payload));
        // An empty entry list round trips to an empty list.
        assertEquals(List.of(), roundTrip(new WeldDebugSyncPayload(List.of())).entries());
    }
}
