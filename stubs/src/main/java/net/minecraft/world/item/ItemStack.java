package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

/** Stand-in of Minecraft 1.21.1's item stack: an item with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    /**
     * This gives null for EMPTY, while the game's getItem gives air for an empty stack.
     */
    public Item getItem() { return item; }

    public boolean is(Item other) { return item != null && item == other; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> void set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return;
        components.put(type, value);
    }
}
