package dev.ryanhcode.sable.api.physics.constraint;

/** Stand-in of Sable's joint axes, in the constraint frames. */
public enum ConstraintJointAxis { LINEAR_X, LINEAR_Y, LINEAR_Z, ANGULAR_X, ANGULAR_Y, ANGULAR_Z }
