package dev.seldezo.scale.simulated.mixin;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.SeldeZo;
import dev.seldezo.scale.ScaleFlags;
import dev.seldezo.tool.AssemblyMassScale;

import net.minecraft.server.level.ServerLevel;

import org.joml.Quaterniond;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the Physics Staff behaving consistently on a scaled ship by compensating for the changed mass.
 *
 * <p>Multiplies the four float controller variables stored in
 * {@code PhysicsStaffServerHandler$DragSession.physicsTick} - angular stiffness and damping, linear stiffness and
 * damping - by the held ship's assembly scale factors ({@link AssemblyMassScale#angular} for the angular terms,
 * {@link AssemblyMassScale#linear} for the linear ones).
 *
 * <p>If the ship is missing or removed, or its level is not a server level, the values pass through unchanged.
 */
@Mixin(targets = "dev.simulated_team.simulated.content.physics_staff.PhysicsStaffServerHandler$DragSession",
        remap = false)
public abstract class PhysicsStaffDragSessionMixin {

    @Shadow(remap = false)
    private ServerSubLevel subLevel;

    @Shadow(remap = false)
    @Final
    private Quaterniond orientation;

    /** The held ship's mass when the session began; NaN until the first physics tick. */
    @Unique
    private double seldezo$startMass = Double.NaN;

    @Unique
    private boolean seldezo$edited;

    /**
     * The first mass change of a session is a block placed on or broken off the held ship: with levelHeldShipOnEdit
     * on and the ship scaled, the staff then holds it level.
     */
    @Inject(method = "physicsTick", at = @At("HEAD"), remap = false)
    private void seldezo$levelOnEdit(final CallbackInfo ci) {
        if (seldezo$edited || subLevel == null) return;
        final double mass = subLevel.getMassTracker().getMass();
        if (Double.isNaN(seldezo$startMass)) {
            seldezo$startMass = mass;
        } else if (mass != seldezo$startMass) {
            seldezo$edited = true;
            if (ScaleFlags.isLevelHeldShipOnEdit() && subLevel.logicalPose().scale().x() != 1.0) {
                orientation.identity();
            }
        }
    }

    /**
     * Static, so it is shared by every drag session: the activation message is logged once per
     * game run, not once per ship.
     */
    @Unique
    private static boolean seldezo$loggedApplyOnce = false;

    @Unique
    private float seldezo$boostAngular(final float original) {
        return seldezo$boost(original, true);
    }

    @Unique
    private float seldezo$boostLinear(final float original) {
        return seldezo$boost(original, false);
    }

    /** Multiply by the ship's angular or linear assembly scale factor. */
    @Unique
    private float seldezo$boost(final float original, final boolean angular) {
        // A missing or removed ship returns the value as given, so the staff still works.
        if (subLevel == null || subLevel.isRemoved()) {
            return original;
        }
        if (!(subLevel.getLevel() instanceof ServerLevel level)) {
            return original;
        }
        // Looked up again on every call, so a change in the held ship's scale affects the next
        // physics tick.
        final AssemblyMassScale scale = AssemblyMassScale.forHeld(level, subLevel);

        if (!seldezo$loggedApplyOnce) {
            seldezo$loggedApplyOnce = true;
            SeldeZo.LOGGER.info(
                    "[Scale Tool] Physics staff mass-compensation active - ship '{}' assembly scale linear={} angular={}",
                    subLevel.getUniqueId(), scale.linear, scale.angular);
        }

        final double multiplier = angular ? scale.angular : scale.linear;
        // Done in double, then narrowed back to the float local. For example, 10.0f with an
        // angular factor of 2.5 stores 25.0f.
        return (float) (original * multiplier);
    }

    // ordinal 0..3 of the float locals stored in physicsTick: angular stiffness, angular damping, linear stiffness,
    // linear damping.
    @ModifyVariable(method = "physicsTick", at = @At("STORE"), ordinal = 0, remap = false)
    private float seldezo$onKTheta(final float original) {
        return seldezo$boostAngular(original);
    }

    @ModifyVariable(method = "physicsTick", at = @At("STORE"), ordinal = 1, remap = false)
    private float seldezo$onCriticalTheta(final float original) {
        return seldezo$boostAngular(original);
    }

    @ModifyVariable(method = "physicsTick", at = @At("STORE"), ordinal = 2, remap = false)
    private float seldezo$onKVel(final float original) {
        return seldezo$boostLinear(original);
    }

    @ModifyVariable(method = "physicsTick", at = @At("STORE"), ordinal = 3, remap = false)
    private float seldezo$onCriticalVel(final float original) {
        return seldezo$boostLinear(original);
    }
}
