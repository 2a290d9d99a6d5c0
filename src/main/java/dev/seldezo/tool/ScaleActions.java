/*
 * Server-side handlers that rescale the sub-level a player is looking at. adjust and reset first
 * check the configured permission level, messaging the player on refusal, then ray-pick up to 100
 * blocks and map the hit block to a live server sub-level. adjust moves the current scale by a
 * fine or coarse configured step within config bounds narrowed to 0.01–100, while reset sets scale
 * 1 and reports the sub-level's name.
 */
package dev.seldezo.tool;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.seldezo.scale.SubLevelScale;
import dev.seldezo.tool.config.SeldeZoConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class ScaleActions {
    private static final double LOOK_DISTANCE = 100.0;

    private ScaleActions() {
    }

    public static void adjust(ServerPlayer player, int direction, boolean coarse) {
        // A zero direction returns before the permission check, so it never sends the
        // no-permission message.
        if (direction == 0 || !checkPermission(player)) return;

        ServerSubLevel subLevel = resolveViewedSubLevel(player);
        if (subLevel == null) return;

        double step = coarse ? SeldeZoConfig.SHIFT_SCROLL_STEP.get() : SeldeZoConfig.SCROLL_STEP.get();
        // Config bounds are narrowed further: a MIN_SCALE of 0.001 gives 0.01 and a MAX_SCALE of
        // 500 gives 100.
        double min = Math.max(0.01, SeldeZoConfig.MIN_SCALE.get());
        double max = Math.min(100.0, SeldeZoConfig.MAX_SCALE.get());
        // Only the x component of the pose scale is read, and apply receives one value.
        double currentScale = subLevel.logicalPose().scale().x();
        // Example: scale 1.0, step 0.1, direction -1 gives 0.9; direction multiplies the step, so
        // a direction of 3 moves three steps.
        double newScale = Mth.clamp(currentScale + step * direction, min, max);
        // Skips apply when clamping left the scale as it was, such as scrolling up while already
        // at max.
        if (newScale == currentScale) return;

        SubLevelScale.apply(subLevel, newScale);
    }

    public static void reset(ServerPlayer player) {
        if (!checkPermission(player)) return;

        ServerSubLevel subLevel = resolveViewedSubLevel(player);
        // Unlike adjust, reset tells the player when no sub-level is targeted.
        if (subLevel == null) {
            player.displayClientMessage(Component.translatable("message.seldezo.not_looking"), true);
            return;
        }

        SubLevelScale.apply(subLevel, 1.0);
        player.displayClientMessage(Component.translatable("message.seldezo.reset", displayName(subLevel)), true);
    }

    private static boolean checkPermission(ServerPlayer player) {
        if (player.hasPermissions(SeldeZoConfig.PERMISSION_LEVEL.get())) return true;

        player.displayClientMessage(Component.translatable("message.seldezo.no_permission"), true);
        return false;
    }

    private static ServerSubLevel resolveViewedSubLevel(ServerPlayer player) {
        // Fluids count as hits; a miss, a block outside any sub-level, or a removed sub-level all
        // yield null.
        if (player.pick(LOOK_DISTANCE, 1.0F, true) instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            SubLevel found = Sable.HELPER.getContaining(player.level(), hit.getBlockPos());
            if (found instanceof ServerSubLevel subLevel && !subLevel.isRemoved()) return subLevel;
        }
        return null;
    }

    static String displayName(ServerSubLevel subLevel) {
        String name = subLevel.getName();
        return name == null || name.isBlank() ? "Sub-level" : name;
    }

    public static String formatScale(double scale) {
        // Locale.ROOT keeps a dot as decimal separator; at most three decimals, trailing zeros
        // dropped, so 2.0 gives "2" and 1.2345 gives "1.235".
        return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(scale);
    }
}
