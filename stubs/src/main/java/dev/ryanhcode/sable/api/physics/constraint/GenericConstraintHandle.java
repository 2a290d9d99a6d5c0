package dev.ryanhcode.sable.api.physics.constraint;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in of Sable's handle on a generic joint: keeps what was set on it (contacts, limits, motors) until it is
 * removed. The physics solving itself is not rebuilt.
 */
public final class GenericConstraintHandle {
    public record Motor(double target, double stiffness, double damping, boolean positional, double maxForce) {}

    private final GenericConstraintConfiguration configuration;
    private final Runnable onRemove;
    private final Map<ConstraintJointAxis, double[]> limits = new EnumMap<>(ConstraintJointAxis.class);
    private final Map<ConstraintJointAxis, Motor> motors = new EnumMap<>(ConstraintJointAxis.class);
    private boolean contactsEnabled = true;
    private boolean valid = true;

    public GenericConstraintHandle(GenericConstraintConfiguration configuration, Runnable onRemove) {
        this.configuration = configuration;
        this.onRemove = onRemove;
    }

    public GenericConstraintConfiguration configuration() { return configuration; }

    public void setContactsEnabled(boolean enabled) { contactsEnabled = enabled; }
    public boolean isContactsEnabled() { return contactsEnabled; }

    public void setLimit(ConstraintJointAxis axis, double min, double max) { limits.put(axis, new double[]{min, max}); }
    public double[] getLimit(ConstraintJointAxis axis) { return limits.get(axis); }

    public void setMotor(ConstraintJointAxis axis, double target, double stiffness, double damping, boolean positional,
                         double maxForce) {
        motors.put(axis, new Motor(target, stiffness, damping, positional, maxForce));
    }

    public Motor getMotor(ConstraintJointAxis axis) { return motors.get(axis); }

    public boolean isValid() { return valid; }

    public void remove() {
        if (!valid) throw new IllegalStateException("Constraint already removed");
        valid = false;
        onRemove.run();
    }
}
