package dev.seldezo.tool;

import dev.seldezo.tool.network.WeldDebugSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Broadcasts the current weld-point set to the players of a level so a held SeldeZo can
 * render every coupling and piston anchor. Sends when marked dirty, and otherwise at a fixed
 * interval.
 */
public final class WeldDebugPublisher {
    /** Ticks between unconditional re-sends. */
    private static final int STATIC_PUBLISH_INTERVAL_TICKS = 20;

    /**
     * There is one dirty flag and one counter shared by every level. A mark from any level
     * therefore triggers a send in whichever level is published next.
     */
    private static volatile boolean dirty = true;
    private static int ticksSinceLast = STATIC_PUBLISH_INTERVAL_TICKS;

    private WeldDebugPublisher() {
    }

    public static void markDirty(ServerLevel level) {
        dirty = true;
    }

    public static void publishIfDirty(ServerLevel level) {
        // The counter advances once per call. With several levels being published each tick, it
        // advances several times per tick.
        ticksSinceLast++;
        if (!dirty && ticksSinceLast < STATIC_PUBLISH_INTERVAL_TICKS) return;
        dirty = false;
        ticksSinceLast = 0;
        List<WeldDebugSyncPayload.Entry> entries = new ArrayList<>();
        for (var e : CouplingActions.liveEndpoints(level)) {
            // Kind 0 marks a coupling endpoint and kind 1 a piston endpoint.
            entries.add(entry(0, e));
        }
        for (var e : HydraulicActions.liveEndpoints(level)) {
            entries.add(entry(1, e));
        }
        WeldDebugSyncPayload payload = new WeldDebugSyncPayload(entries);
        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    private static WeldDebugSyncPayload.Entry entry(int kind, CouplingActions.WeldEndpoint e) {
        return new WeldDebugSyncPayload.Entry(
            kind,
            e.shipA(), e.shipB(),
            e.worldA().x, e.worldA().y, e.worldA().z,
            e.worldB().x, e.worldB().y, e.worldB().z
        );
    }
}
