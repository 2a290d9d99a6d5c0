package dev.seldezo.tool;

import dev.seldezo.tool.network.WeldDebugSyncPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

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
     * Each level has its own dirty mark and counter, so a mark sends in the level it was made for.
     * A level not published yet sends at once.
     */
    private static final Set<ServerLevel> DIRTY = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Map<ServerLevel, Integer> TICKS_SINCE_LAST = new WeakHashMap<>();

    private WeldDebugPublisher() {
    }

    public static void markDirty(ServerLevel level) {
        DIRTY.add(level);
    }

    public static void publishIfDirty(ServerLevel level) {
        // The level's counter advances once per call, that is once per tick.
        int ticksSinceLast = TICKS_SINCE_LAST.getOrDefault(level, STATIC_PUBLISH_INTERVAL_TICKS) + 1;
        TICKS_SINCE_LAST.put(level, ticksSinceLast);
        if (!DIRTY.remove(level) && ticksSinceLast < STATIC_PUBLISH_INTERVAL_TICKS) return;
        TICKS_SINCE_LAST.put(level, 0);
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
