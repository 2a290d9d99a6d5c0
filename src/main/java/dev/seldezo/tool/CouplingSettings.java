/*
 * Reads and writes the Coupling Rod's settings in the item stack's custom-data component, under
 * one namespaced key. fromStack falls back to the config defaults when the stack has no custom
 * data or no such key. load fills each absent field from the defaults, and toStack writes through
 * sanitised(), so stored values stay within 1 to 32 grid points and 0.1 to 180 degrees per step.
 */
package dev.seldezo.tool;

import dev.seldezo.tool.config.SeldeZoConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The settings stored on a Coupling Rod, kept in the stack's custom data.
 */
public record CouplingSettings(
        boolean gridSnap,
        /** Grid side points; 1 disables the grid even when {@link #gridSnap} is on. */
        int gridSidePoints,
        boolean edgeSnap,
        /** Degrees per rotation step. */
        double rotationStep
) {

    private static final String KEY = "seldezo:coupling_settings";

    public static CouplingSettings defaults() {
        // The defaults are read from the config on every call, so stacks that have no saved
        // settings follow config changes. The values are not clamped here.
        return new CouplingSettings(true, SeldeZoConfig.GRID_SIDE_POINTS.get(), true, SeldeZoConfig.COUPLING_ROTATION_STEP.get());
    }

    /** Clamped to valid ranges, so a hand-edited or stale stack can never escape them. */
    public CouplingSettings sanitised() {
        // For example, 0 grid points becomes 1 and 40 becomes 32. A rotation step of 0 becomes 0.1
        // and 270 becomes 180.
        return new CouplingSettings(
                this.gridSnap,
                Mth.clamp(this.gridSidePoints, 1, 32),
                this.edgeSnap,
                Mth.clamp(this.rotationStep, 0.1, 180.0));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("GridSnap", this.gridSnap);
        tag.putInt("Grid", this.gridSidePoints);
        tag.putBoolean("EdgeSnap", this.edgeSnap);
        tag.putDouble("RotationStep", this.rotationStep);
        return tag;
    }

    public static CouplingSettings load(CompoundTag tag) {
        CouplingSettings fallback = defaults();
        // Each key is checked on its own, so a tag that lacks some fields keeps the ones it has.
        return new CouplingSettings(
                tag.contains("GridSnap") ? tag.getBoolean("GridSnap") : fallback.gridSnap(),
                tag.contains("Grid") ? tag.getInt("Grid") : fallback.gridSidePoints(),
                tag.contains("EdgeSnap") ? tag.getBoolean("EdgeSnap") : fallback.edgeSnap(),
                tag.contains("RotationStep") ? tag.getDouble("RotationStep") : fallback.rotationStep()).sanitised();
    }

    public static CouplingSettings fromStack(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return defaults();
        }
        // copyTag returns a copy, so reading the settings never changes the stack.
        CompoundTag tag = data.copyTag();
        return tag.contains(KEY, Tag.TAG_COMPOUND) ? load(tag.getCompound(KEY)) : defaults();
    }

    public static void toStack(ItemStack stack, CouplingSettings settings) {
        // The update rewrites only this key, and any other custom data on the stack is kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, settings.sanitised().save()));
    }
}
