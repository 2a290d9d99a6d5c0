/*
 * Lacks NeoForge's asItem and toStack.
 */
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in of NeoForge's deferred item entry. */
public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    DeferredItem(ResourceLocation id, Supplier<? extends T> factory) {
        super(id, factory);
    }
}
