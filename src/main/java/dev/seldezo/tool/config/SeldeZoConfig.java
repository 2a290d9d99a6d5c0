/*
 * Declares the tunable values for the three tools in one ModConfigSpec, built once in a static
 * initializer. The builder groups the keys into four sections (scale_wrench, coupling_rod,
 * hydraulic_piston, physics_staff) using push/pop pairs. Each public field is the typed handle for
 * one key, and its get() reads the loaded value. SPEC is built only after every define call, so
 * every handle is assigned before the spec exists.
 */
package dev.seldezo.tool.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Shared config for the Scale Wrench, Coupling Rod, and Hydraulic Piston.
 */
public final class SeldeZoConfig {

    /**
     * The finished spec, holding exactly the keys defined in the static block before build().
     */
    public static final ModConfigSpec SPEC;

    /**
     * Ranges from 0 to 4 as vanilla op levels, and the default 2 is the gamemaster level.
     */
    public static final ModConfigSpec.IntValue PERMISSION_LEVEL;
    /**
     * Steps apply per scroll tick: at 0.05, twenty ticks move the scale by 1.0, while the sneaking
     * step of 0.5 does it in two.
     */
    public static final ModConfigSpec.DoubleValue SCROLL_STEP;
    public static final ModConfigSpec.DoubleValue SHIFT_SCROLL_STEP;
    /**
     * Each bound is range-checked on its own between 0.01 and 100, and the defaults give a band of
     * 0.05 to 10.
     */
    public static final ModConfigSpec.DoubleValue MIN_SCALE;
    public static final ModConfigSpec.DoubleValue MAX_SCALE;

    /** Grid density for Coupling Rod anchor snapping. 1 = off. */
    public static final ModConfigSpec.IntValue GRID_SIDE_POINTS;

    /**
     * Degrees per tick: the default 15 gives 360 / 15 = 24 stops, and the 0.1 to 180 range allows
     * anywhere from 3600 stops down to 2.
     */
    public static final ModConfigSpec.DoubleValue COUPLING_ROTATION_STEP;

    public static final ModConfigSpec.DoubleValue HYDRAULIC_SPEED;
    /**
     * A step of 0.25 means four ticks per block, so covering the default 8-block maxExtend takes
     * 32 ticks, or 8 while sneaking at 1.0.
     */
    public static final ModConfigSpec.DoubleValue HYDRAULIC_STEP;
    public static final ModConfigSpec.DoubleValue HYDRAULIC_SHIFT_STEP;
    /**
     * The lower bound accepts -100 to 100, but the upper bound accepts only 0 to 100, so its range
     * alone keeps it at or beyond the as-placed length.
     */
    public static final ModConfigSpec.DoubleValue HYDRAULIC_MIN_EXTEND;
    public static final ModConfigSpec.DoubleValue HYDRAULIC_MAX_EXTEND;
    public static final ModConfigSpec.DoubleValue HYDRAULIC_STIFFNESS;
    public static final ModConfigSpec.DoubleValue HYDRAULIC_DAMPING;
    public static final ModConfigSpec.DoubleValue HYDRAULIC_MAX_FORCE;

    public static final ModConfigSpec.BooleanValue LEVEL_HELD_SHIP_ON_EDIT;

    static {
        // Each push opens a section whose name prefixes its keys, and the matching pop must come
        // before the next push or later keys would nest inside it.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("scale_wrench");
        PERMISSION_LEVEL = b.comment(
                        "Permission level required to use the Scale Wrench (0-4, vanilla op levels). ",
                        "2 = gamemaster, matching the original /sablescale command's requirement.")
                .defineInRange("permissionLevel", 2, 0, 4);
        SCROLL_STEP = b.comment("Scale change applied per scroll tick.")
                .defineInRange("scrollStep", 0.05, 0.001, 10.0);
        SHIFT_SCROLL_STEP = b.comment(
                        "Scale change applied per scroll tick while sneaking (coarse adjustment).")
                .defineInRange("shiftScrollStep", 0.5, 0.001, 10.0);
        MIN_SCALE = b.comment(
                        "Smallest scale the wrench will ever set. Clamped against the engine's own floor (0.01) regardless.")
                .defineInRange("minScale", 0.05, 0.01, 100.0);
        MAX_SCALE = b.comment(
                        "Largest scale the wrench will ever set. Clamped against the engine's own ceiling (100) regardless.")
                .defineInRange("maxScale", 10.0, 0.01, 100.0);
        b.pop();

        b.push("coupling_rod");
        // Ranges from 1 to 9: the default 3 gives a 3×3 grid of 9 candidate points per face, 9
        // gives 81, and 1 turns snapping off.
        GRID_SIDE_POINTS = b.comment(
                        "Coupling Rod anchors snap to the nearest point on an n×n grid over the clicked block face ",
                        "(ported from VMod's \"Precise Placement\" mode) instead of the raw click position. 1 disables snapping.")
                .defineInRange("gridSidePoints", 3, 1, 9);
        COUPLING_ROTATION_STEP = b.comment(
                        "Degrees each scroll tick rotates the most-recently-placed weld around its coupling axis. ",
                        "Default 15 gives 24 evenly-spaced positions around the circle; editable per-rod in its own screen.")
                .defineInRange("rotationStep", 15.0, 0.1, 180.0);
        b.pop();

        b.push("hydraulic_piston");
        HYDRAULIC_SPEED = b.comment(
                        "Default travel rate of a new piston, in blocks per second. Scrolling sets a target length and ",
                        "the piston eases toward it at this rate. Editable per-piston in the piston's own screen.")
                .defineInRange("speed", 1.0, 0.01, 100.0);
        HYDRAULIC_STEP = b.comment("Extension length change per scroll tick, in blocks.")
                .defineInRange("step", 0.25, 0.001, 10.0);
        HYDRAULIC_SHIFT_STEP = b.comment(
                        "Extension length change per scroll tick while sneaking (coarse adjustment), in blocks.")
                .defineInRange("shiftStep", 1.0, 0.001, 10.0);
        HYDRAULIC_MIN_EXTEND = b.comment(
                        "How far below the piston's natural (as-placed) length it's allowed to retract, in blocks. ",
                        "0 means it can't retract past where you placed it.")
                .defineInRange("minExtend", 0.0, -100.0, 100.0);
        HYDRAULIC_MAX_EXTEND = b.comment(
                        "How far beyond the piston's natural (as-placed) length it's allowed to extend, in blocks.")
                .defineInRange("maxExtend", 8.0, 0.0, 100.0);
        HYDRAULIC_STIFFNESS = b.comment(
                        "How hard the piston's motor pulls toward its target length (the P in a PD controller). ",
                        "Higher reacts faster but can overshoot/oscillate.")
                .defineInRange("stiffness", 50.0, 0.0, 10000.0);
        HYDRAULIC_DAMPING = b.comment(
                        "How much the piston's motor resists velocity (the D in a PD controller). Higher settles faster, less bouncy.")
                .defineInRange("damping", 10.0, 0.0, 10000.0);
        HYDRAULIC_MAX_FORCE = b.comment(
                        "Force cap on the piston's motor. Too low and it'll stall under load instead of reaching its target.")
                .defineInRange("maxForce", 5000.0, 1.0, 1_000_000.0);
        b.pop();

        b.push("physics_staff");
        LEVEL_HELD_SHIP_ON_EDIT = b.comment(
                        "While a scaled ship is held by Simulated's creative physics staff, snap its rotation to level ",
                        "(zero) the first time you place or break a block on it, instead of preserving its current rotation. ",
                        "Handy for straightening a ship out; turn off to leave rotation exactly as you left it. ",
                        "Only affects ships held by the staff - ships glued to each other are never re-levelled.")
                .define("levelHeldShipOnEdit", false);
        b.pop();

        // Built last so that every define above is part of the spec.
        SPEC = b.build();
    }

    private SeldeZoConfig() {}
}
