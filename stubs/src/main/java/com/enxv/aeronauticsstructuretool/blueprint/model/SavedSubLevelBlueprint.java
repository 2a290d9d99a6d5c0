package com.enxv.aeronauticsstructuretool.blueprint.model;

import java.util.UUID;

/** Stand-in of the Aeronautics toolgun's saved ship in a blueprint, by the id it had when captured. */
public record SavedSubLevelBlueprint(UUID originalId) {}
