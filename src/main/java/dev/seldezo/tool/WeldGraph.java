/*
 * Breadth-first walk over a level's coupling and piston records, treating each record as an
 * undirected link between its two ship ids. connectedGroup returns every id reachable from start,
 * start included, in the order visited.
 */
package dev.seldezo.tool;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Weld-graph traversal over the coupling and hydraulic saved data of a level.
 */
public final class WeldGraph {
    private WeldGraph() {
    }

    /** Flood-fill the sub-level ids reachable from {@code start} via coupling and hydraulic links. */
    public static LinkedHashSet<UUID> connectedGroup(ServerLevel level, UUID start) {
        LinkedHashSet<UUID> found = new LinkedHashSet<>();
        ArrayDeque<UUID> frontier = new ArrayDeque<>();
        List<CouplingRecord> couplings = CouplingSavedData.get(level).records();
        List<HydraulicRecord> pistons = HydraulicSavedData.get(level).records();
        frontier.add(start);
        while (!frontier.isEmpty()) {
            UUID current = frontier.poll();
            // The same id can be queued more than once; add returning false skips one already
            // visited, which also stops cycles from looping.
            if (!found.add(current)) continue;
            for (CouplingRecord record : couplings) {
                // else-if means a record linking a ship to itself queues only that ship again,
                // which the visited check drops.
                if (record.shipA().equals(current)) frontier.add(record.shipB());
                else if (record.shipB().equals(current)) frontier.add(record.shipA());
            }
            for (HydraulicRecord record : pistons) {
                if (record.shipA().equals(current)) frontier.add(record.shipB());
                else if (record.shipB().equals(current)) frontier.add(record.shipA());
            }
        }
        // A start with no links yields a set holding just start, whether or not any record names
        // it.
        return found;
    }

}
