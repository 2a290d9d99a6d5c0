package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

/** Stand-in of Minecraft 1.21.1's data component types, only the custom-data one the mod uses. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");

    private DataComponents() {}
}
