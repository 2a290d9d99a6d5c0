/*
 * Checks how coupling and hydraulic settings are read from tags and item stacks. A missing key
 * falls back to its default, out-of-range values are clamped, and writing to a stack keeps other
 * custom data. Config values are changed once in the static block, so defaults that follow the
 * config show those numbers.
 */
package dev.seldezo.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.seldezo.TestHost;
import dev.seldezo.tool.config.SeldeZoConfig;
import dev.seldezo.tool.item.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class SettingsTest {
    static {
        TestHost.tick(0);
        // Non-default config values, so the fallbacks are seen to follow the config.
        SeldeZoConfig.GRID_SIDE_POINTS.set(5);
        SeldeZoConfig.COUPLING_ROTATION_STEP.set(30.0);
        SeldeZoConfig.HYDRAULIC_SPEED.set(2.0);
        SeldeZoConfig.HYDRAULIC_MAX_FORCE.set(700.0);
    }

    /**
     * Makes a coupling-rod stack whose custom data holds only the given key.
     */
    static ItemStack withData(String key, CompoundTag value) {
        ItemStack stack = new ItemStack(ModItems.COUPLING_ROD.get());
        CompoundTag tag = new CompoundTag();
        tag.put(key, value);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    @Test
    void couplingLoadFallsBackPerKeyClampsAndRoundTrips() {
        // 5 and 30.0 are the config values set above, so these defaults follow the config.
        CouplingSettings defaults = new CouplingSettings(true, 5, true, 30.0);
        assertEquals(defaults, CouplingSettings.load(new CompoundTag()));
        assertEquals(defaults, CouplingSettings.fromStack(new ItemStack(ModItems.COUPLING_ROD.get())));
        // A stack with unrelated custom data reads the same as one with no custom data at all.
        assertEquals(defaults, CouplingSettings.fromStack(withData("other", new CompoundTag())));

        CompoundTag partial = new CompoundTag();
        partial.putBoolean("GridSnap", false);
        partial.putInt("Grid", 0);
        partial.putDouble("RotationStep", 720);
        // Grid 0 rises to 1, RotationStep 720 falls to 180, and the unset third flag keeps its
        // default of true.
        assertEquals(new CouplingSettings(false, 1, true, 180.0), CouplingSettings.load(partial));

        ItemStack stack = withData("other", new CompoundTag());
        // On write, the grid of 40 is stored as 32 under seldezo:coupling_settings beside the
        // untouched other key.
        CouplingSettings.toStack(stack, new CouplingSettings(false, 40, false, 0.0));
        CompoundTag stored = stack.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals(32, stored.getCompound("seldezo:coupling_settings").getInt("Grid"));
        assertEquals(true, stored.contains("other"));
        // The rotation step of 0.0 reads back as 0.1.
        assertEquals(new CouplingSettings(false, 32, false, 0.1), CouplingSettings.fromStack(stack));
    }

    @Test
    void hydraulicLoadFallsBackPerKeyClampsAndRoundTrips() {
        // 2.0, 700.0 and 5 match the config values set above; the other values are built-in
        // defaults.
        HydraulicSettings defaults = new HydraulicSettings(2.0, 0.0, 8.0, 50.0, 10.0, 700.0, true, 5, true);
        assertEquals(defaults, HydraulicSettings.load(new CompoundTag()));
        assertEquals(defaults, HydraulicSettings.fromStack(new ItemStack(ModItems.HYDRAULIC_PISTON.get())));

        CompoundTag partial = new CompoundTag();
        partial.putDouble("Min", -500);
        partial.putDouble("MaxForce", 0);
        partial.putInt("Grid", 12);
        partial.putBoolean("EdgeSnap", false);
        // Min -500 is clamped to -100, MaxForce 0 to 1.0 and Grid 12 to 9; EdgeSnap false is kept
        // and unset keys keep their defaults.
        assertEquals(new HydraulicSettings(2.0, -100.0, 8.0, 50.0, 10.0, 1.0, true, 9, false),
                HydraulicSettings.load(partial));

        ItemStack stack = new ItemStack(ModItems.HYDRAULIC_PISTON.get());
        HydraulicSettings.toStack(stack, new HydraulicSettings(0, 3, 200, 20000, -1, 5, false, 0, true));
        // Going through a stack raises 0 to 0.01, lowers 200 to 100 and 20000 to 10000, raises -1
        // to 0 and raises grid 0 to 1.
        assertEquals(new HydraulicSettings(0.01, 3, 100, 10000, 0, 5, false, 1, true), HydraulicSettings.fromStack(stack));
    }
}
