/*
 * Keeps the list of persisted welds for one level in the level's saved-data storage, written as a
 * "Couplings" list of compound tags and read back through the factory's loader. get returns the
 * one instance per level for this ID. add and removeInvolving call setDirty so the game writes the
 * data on its next save. records() hands out the backing list itself, so callers that edit it
 * directly must call setDirty themselves.
 */
package dev.seldezo.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved record of every weld in a level, so welds can be recreated
 * after the level is reloaded.
 */
final class CouplingSavedData extends SavedData {
    private static final String ID = "seldezo_couplings";

    private static final Factory<CouplingSavedData> FACTORY =
            new Factory<>(CouplingSavedData::new, (tag, provider) -> load(tag));

    private final List<CouplingRecord> records = new ArrayList<>();

    static CouplingSavedData get(ServerLevel level) {
        // Loads the stored data if a file exists for this ID; otherwise it creates an empty
        // instance.
        return level.getDataStorage().computeIfAbsent(FACTORY, ID);
    }

    List<CouplingRecord> records() {
        return this.records;
    }

    void add(CouplingRecord record) {
        this.records.add(record);
        this.setDirty();
    }

    /** Removes and returns every record involving {@code shipId}, for unlinking. */
    List<CouplingRecord> removeInvolving(UUID shipId) {
        List<CouplingRecord> removed = new ArrayList<>();
        // Filtering and collecting happen in one pass: each matching record is copied to the
        // returned list before it is dropped.
        this.records.removeIf(record -> {
            if (record.involves(shipId)) {
                removed.add(record);
                return true;
            }
            return false;
        });
        // Marks the data dirty only when something was actually removed.
        if (!removed.isEmpty()) {
            this.setDirty();
        }
        return removed;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (CouplingRecord record : this.records) {
            list.add(record.save());
        }
        tag.put("Couplings", list);
        return tag;
    }

    private static CouplingSavedData load(CompoundTag tag) {
        CouplingSavedData data = new CouplingSavedData();
        // A missing key yields an empty list, so the data loads with no welds.
        for (Tag entry : tag.getList("Couplings", Tag.TAG_COMPOUND)) {
            data.records.add(CouplingRecord.load((CompoundTag) entry));
        }
        return data;
    }
}
