/*
 * Player-tuned piston settings that travel between the held item's custom data and NBT. defaults
 * reads the config values with both snap toggles on; load fills each missing key from those
 * defaults and then clamps everything through sanitised. fromStack falls back to defaults when the
 * item has no custom data or no compound under the key, and toStack writes sanitised settings
 * under that same key.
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
 * Per-piston settings the player configures while holding the SeldeZo. Persisted on both the
 * held item and the resulting {@link HydraulicRecord}.
 *
 * <p>{@link #speed} is the rod travel speed toward its target. {@link #minExtend} and
 * {@link #maxExtend} are the rod-extension limits. {@code stiffness}, {@code damping} and
 * {@code maxForce} configure the piston's spring.
 */
public record HydraulicSettings(
    double speed,
    double minExtend,
    double maxExtend,
    double stiffness,
    double damping,
    double maxForce,
    boolean gridSnap,
    int gridSidePoints,
    boolean edgeSnap
) {
    /**
     * Key inside the item's custom data; fromStack and toStack must share it.
     */
    private static final String KEY = "seldezo:piston_settings";

    /**
     * Config getters are called on every invocation, so defaults follow the current config values.
     */
    public static HydraulicSettings defaults() {
        return new HydraulicSettings(
            SeldeZoConfig.HYDRAULIC_SPEED.get(),
            SeldeZoConfig.HYDRAULIC_MIN_EXTEND.get(),
            SeldeZoConfig.HYDRAULIC_MAX_EXTEND.get(),
            SeldeZoConfig.HYDRAULIC_STIFFNESS.get(),
            SeldeZoConfig.HYDRAULIC_DAMPING.get(),
            SeldeZoConfig.HYDRAULIC_MAX_FORCE.get(),
            true,
            SeldeZoConfig.GRID_SIDE_POINTS.get(),
            true
        );
    }

    /** Clamp every field to a sane range. */
    public HydraulicSettings sanitised() {
        // Each field is clamped on its own and booleans pass through; for example gridSidePoints 0
        // becomes 1 and speed 0 becomes 0.01, while minExtend and maxExtend are not ordered
        // against each other.
        return new HydraulicSettings(
            Mth.clamp(speed, 0.01, 100.0),
            Mth.clamp(minExtend, -100.0, 100.0),
            Mth.clamp(maxExtend, -100.0, 100.0),
            Mth.clamp(stiffness, 0.0, 10000.0),
            Mth.clamp(damping, 0.0, 10000.0),
            Mth.clamp(maxForce, 1.0, 1.0e6),
            gridSnap,
            Mth.clamp(gridSidePoints, 1, 9),
            edgeSnap
        );
    }

    /**
     * Keys mirror those checked in load; "Grid" holds the side point count and "Min"/"Max" the
     * extension limits.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("Speed", speed);
        tag.putDouble("Min", minExtend);
        tag.putDouble("Max", maxExtend);
        tag.putDouble("Stiffness", stiffness);
        tag.putDouble("Damping", damping);
        tag.putDouble("MaxForce", maxForce);
        tag.putBoolean("GridSnap", gridSnap);
        tag.putInt("Grid", gridSidePoints);
        tag.putBoolean("EdgeSnap", edgeSnap);
        return tag;
    }

    public static HydraulicSettings load(CompoundTag tag) {
        // defaults is computed once so every missing key draws from the same snapshot of config.
        HydraulicSettings fallback = defaults();
        // Clamping after reading means out-of-range stored values come back in range, e.g. a
        // stored Grid of 20 loads as 9.
        return new HydraulicSettings(
            tag.contains("Speed") ? tag.getDouble("Speed") : fallback.speed,
            tag.contains("Min") ? tag.getDouble("Min") : fallback.minExtend,
            tag.contains("Max") ? tag.getDouble("Max") : fallback.maxExtend,
            tag.contains("Stiffness") ? tag.getDouble("Stiffness") : fallback.stiffness,
            tag.contains("Damping") ? tag.getDouble("Damping") : fallback.damping,
            tag.contains("MaxForce") ? tag.getDouble("MaxForce") : fallback.maxForce,
            tag.contains("GridSnap") ? tag.getBoolean("GridSnap") : fallback.gridSnap,
            tag.contains("Grid") ? tag.getInt("Grid") : fallback.gridSidePoints,
            tag.contains("EdgeSnap") ? tag.getBoolean("EdgeSnap") : fallback.edgeSnap
        ).sanitised();
    }

    public static HydraulicSettings fromStack(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return defaults();
        }
        CompoundTag tag = data.copyTag();
        // Only a compound under KEY is read; any other tag type there yields defaults.
        return tag.contains(KEY, Tag.TAG_COMPOUND) ? load(tag.getCompound(KEY)) : defaults();
    }

    public static void toStack(ItemStack stack, HydraulicSettings settings) {
        // CustomData.update applies the lambda to the item's custom data and stores the result, so
        // other keys in that data are kept and only KEY is overwritten.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, settings.sanitised().save()));
    }
}
