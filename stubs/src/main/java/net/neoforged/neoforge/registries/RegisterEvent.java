package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/** Stand-in of NeoForge's registration event, posted once on the mod bus: deferred registers create their entries. */
public class RegisterEvent extends Event {}
