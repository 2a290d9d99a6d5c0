package com.enxv.aeronauticsstructuretool.blueprint.model;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

/** Stand-in of the Aeronautics toolgun's ship loaded from a blueprint: what was saved and the ship made from it. */
public record LoadedSubLevel(SavedSubLevelBlueprint saved, ServerSubLevel subLevel) {}
