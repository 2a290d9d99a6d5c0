package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stand-in of Minecraft 1.21.1's per-level saved data store. The "disk" is a map of id to tag: data is loaded from it
 * through its factory the first time it is asked for, and written back to it by {@link #save()}.
 */
public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk;

    public DimensionDataStorage(Map<String, CompoundTag> disk) {
        this.disk = disk;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, key -> disk.containsKey(key)
                ? factory.deserializer().apply(disk.get(key).copy(), REGISTRIES)
                : factory.constructor().get());
    }

    /** Writes every dirty entry to the disk map and returns that map. */
    public Map<String, CompoundTag> save() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                disk.put(id, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
        // Returns a copy of the map; the game's save returns nothing.
        return new HashMap<>(disk);
    }
}
