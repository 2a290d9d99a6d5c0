package dev.seldezo.scale.clonegun;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds captured welded-group payloads keyed by a random token, saved with the overworld's data, so callers only need
 * to keep the token.
 */
public final class CloneClipboard extends SavedData {

    private static final String ID = "seldezo_clone_clipboard";

    /**
     * Beyond this many captures the oldest ones are evicted, so the clipboard does not grow forever.
     */
    private static final int MAX_ENTRIES = 32;

    private static final SavedData.Factory<CloneClipboard> FACTORY =
            new SavedData.Factory<>(CloneClipboard::new, (tag, provider) -> load(tag));

    /**
     * Insertion order matters: the first key is always the oldest capture, which is what eviction
     * in store() removes.
     */
    private final LinkedHashMap<UUID, CompoundTag> entries = new LinkedHashMap<>();

    public static CloneClipboard get(final ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, ID);
    }

    /**
     * Stores a new capture, releasing {@code previous} when the caller already held one.
     */
    public UUID store(final CompoundTag payload, final UUID previous) {
        // The previous capture is released before the new one is added, so replacing a capture
        // never counts twice against MAX_ENTRIES.
        if (previous != null) {
            this.entries.remove(previous);
        }
        final UUID token = UUID.randomUUID();
        this.entries.put(token, payload);
        // With a limit of 32, storing a 33rd capture evicts the oldest, so a caller holding an old
        // token can later get null from peek().
        while (this.entries.size() > MAX_ENTRIES) {
            final Iterator<UUID> oldest = this.entries.keySet().iterator();
            oldest.next();
            oldest.remove();
        }
        // Marks the data for saving; the overworld data storage writes it out with the world.
        this.setDirty();
        return token;
    }

    /**
     * Releases a capture that is no longer needed.
     */
    public void drop(final UUID token) {
        // Only an actual removal marks the data dirty, so dropping a null, unknown or already
        // evicted token causes no save.
        if (token != null && this.entries.remove(token) != null) {
            this.setDirty();
        }
    }

    /**
     * The captured payload, or null when the token is null or unknown.
     */
    public CompoundTag peek(final UUID token) {
        // The returned tag is the stored instance, so changes made to it alter the clipboard
        // content.
        return token == null ? null : this.entries.get(token);
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        final ListTag list = new ListTag();
        for (final Map.Entry<UUID, CompoundTag> entry : this.entries.entrySet()) {
            final CompoundTag item = new CompoundTag();
            item.putUUID("Token", entry.getKey());
            item.put("Payload", entry.getValue());
            list.add(item);
        }
        tag.put("Entries", list);
        return tag;
    }

    /**
     * Entries are re-inserted in saved order, which keeps oldest-first eviction intact across
     * reloads; the limit is not reapplied here.
     */
    private static CloneClipboard load(final CompoundTag tag) {
        final CloneClipboard clipboard = new CloneClipboard();
        for (final Tag element : tag.getList("Entries", Tag.TAG_COMPOUND)) {
            final CompoundTag item = (CompoundTag) element;
            clipboard.entries.put(item.getUUID("Token"), item.getCompound("Payload"));
        }
        return clipboard;
    }
}
