package dev.seldezo.tool;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.seldezo.scale.ScaledColliders;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ScaleEngineRuntime {
    /**
     * ~60 s at 20 TPS — how long to keep retrying a world's reload once its sub-level
     * container is ready.
     */
    private static final int RETRY_WINDOW_TICKS = 20 * 60;

    private static final class PendingReload {
        final Level level;
        final SubLevelContainer container;
        int ticksRemaining = RETRY_WINDOW_TICKS;

        PendingReload(Level level, SubLevelContainer container) {
            this.level = level;
            this.container = container;
        }
    }

    /**
     * Per-world reloads queued when Sable fires {@code ForgeSableSubLevelContainerReadyEvent},
     * retried each tick until done or the retry window runs out.
     */
    private static final Queue<PendingReload> PENDING_RELOADS = new ArrayDeque<>();

    private ScaleEngineRuntime() {
    }

    public static void register() {
        // Colliders are flushed and pending reloads drained once per server tick, before any level
        // is processed.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            ScaledColliders.flushAll();
            drainPendingReloads();
            for (ServerLevel serverLevel : event.getServer().getAllLevels()) {
                HydraulicActions.tickAll(serverLevel);
                WeldDebugPublisher.publishIfDirty(serverLevel);
                // Periodic collision-toggle reconciliation, every 20 ticks.
                if (event.getServer().getTickCount() % 20 == 0) {
                    CollisionActions.reconcileAllDisabled(serverLevel);
                }
            }
        });
        // Republish weld debug data when a player logs in.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer sp) {
                WeldDebugPublisher.markDirty(sp.serverLevel());
            }
        });
        // A stopped server's live welds and pistons go with it, so a world opened again reloads them.
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> {
            CouplingActions.LIVE_BY_SHIP.clear();
            HydraulicActions.LIVE_BY_SHIP.clear();
        });
        // Queue a weld reload once Sable's container for a world is ready; drainPendingReloads
        // retries it until every weld is installed.
        NeoForge.EVENT_BUS.addListener(ForgeSableSubLevelContainerReadyEvent.class, event ->
            PENDING_RELOADS.add(new PendingReload(event.getLevel(), event.getContainer())));
    }

    private static void drainPendingReloads() {
        // The iterator is used so that finished entries can be removed while looping.
        Iterator<PendingReload> it = PENDING_RELOADS.iterator();
        while (it.hasNext()) {
            PendingReload pending = it.next();
            // The countdown happens before the attempts are made. With 1200 ticks, the 1200th
            // drain is the final attempt and its entry is then dropped.
            boolean finalAttempt = --pending.ticksRemaining <= 0;
            // Both reloads always run, even if the first one reports work still pending.
            boolean couplingsPending = CouplingActions.reloadForLevel(pending.level, pending.container, finalAttempt);
            boolean hydraulicsPending = HydraulicActions.reloadForLevel(pending.level, pending.container, finalAttempt);
            // Keep retrying a world until every weld is installed or the final attempt is made.
            if (finalAttempt || (!couplingsPending && !hydraulicsPending)) {
                it.remove();
            }
        }
    }
}
