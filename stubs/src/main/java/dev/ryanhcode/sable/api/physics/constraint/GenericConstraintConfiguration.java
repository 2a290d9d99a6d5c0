package dev.ryanhcode.sable.api.physics.constraint;

import java.util.EnumSet;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/** Stand-in of Sable's generic joint setup: plot-local anchors and frames on each body, and the locked axes. */
public record GenericConstraintConfiguration(Vector3dc anchorA, Vector3dc anchorB,
                                             Quaterniondc orientationA, Quaterniondc orientationB,
                                             EnumSet<ConstraintJointAxis> lockedAxes) {}
