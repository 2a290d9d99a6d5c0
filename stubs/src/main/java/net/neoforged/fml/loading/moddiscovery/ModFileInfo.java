package net.neoforged.fml.loading.moddiscovery;

/** Stand-in of FML's discovered mod file. */
public record ModFileInfo(String modId) {}
