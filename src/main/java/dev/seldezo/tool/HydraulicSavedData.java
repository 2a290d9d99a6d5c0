/*
 * Holds a level's piston records in one list, stored as the level's SavedData under a fixed id and
 * created empty or read from NBT by the factory on first get. add, removeInvolving and replace
 * mark the data dirty so the game writes it back through save, which stores each record's compound
 * in one list tag. records() hands out the live list, so edits made through it are not marked
 * dirty.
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
 * Persists every active piston record per level.
 */
final class HydraulicSavedData extends SavedData {
    private static final String ID = "seldezo_hydraulics";
    /**
     * New levels get an empty instance; stored data is read through load, and the registries
     * argument is not used.
     */
    private static final SavedData.Factory<HydraulicSavedData> FACTORY = new SavedData.Factory<>(HydraulicSavedData::new, (tag, registries) -> load(tag));

    private final List<HydraulicRecord> records = new ArrayList<>();

    static HydraulicSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, ID);
    }

    /**
     * Returns the live list rather than a copy; WeldGraph iterates it directly.
     */
    List<HydraulicRecord> records() {
        return records;
    }

    void add(HydraulicRecord record) {
        records.add(record);
        setDirty();
    }

    /** Remove and return every record that references {@code shipId}, so the caller can detach them. */
    List<HydraulicRecord> removeInvolving(UUID shipId) {
        // Matches are collected inside the removeIf predicate so each record is removed and
        // returned in one pass; setDirty runs only when something was removed.
        List<HydraulicRecord> removed = new ArrayList<>();
        records.removeIf(record -> {
            boolean match = record.involves(shipId);
            if (match) {
                removed.add(record);
            }
            return match;
        });
        if (!removed.isEmpty()) {
            setDirty();
        }
        return removed;
    }

    void replace(HydraulicRecord oldRecord, HydraulicRecord newRecord) {
        // indexOf compares records component by component, so an old record that differs in any
        // component from the stored one gives -1 and the call does nothing.
        int index = records.indexOf(oldRecord);
        if (index < 0) {
            return;
        }
        records.set(index, newRecord);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (HydraulicRecord record : records) {
            list.add(record.save());
        }
        tag.put("Hydraulics", list);
        return tag;
    }

    private static HydraulicSavedData load(CompoundTag tag) {
        HydraulicSavedData data = new HydraulicSavedData();
        // Entries that are not compounds are left out of the list.
        ListTag list = tag.getList("Hydraulics", Tag.TAG_COMPOUND);
        for (Tag entry : list) {
            // The cast holds because getList with TAG_COMPOUND yields only compound entries.
            data.records.add(HydraulicRecord.load((CompoundTag) entry));
        }
        return data;
    }
}
