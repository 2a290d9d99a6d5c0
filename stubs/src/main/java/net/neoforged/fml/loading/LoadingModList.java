package net.neoforged.fml.loading;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

/** Stand-in of FML's early mod list, filled by the host before mixin configs and mods load. */
public final class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    private final Map<String, ModFileInfo> files = new LinkedHashMap<>();

    public static LoadingModList get() { return INSTANCE; }

    /** Host side: marks a mod as present. */
    public void add(String modId) { files.put(modId, new ModFileInfo(modId)); }

    public ModFileInfo getModFileById(String modId) { return files.get(modId); }
}
