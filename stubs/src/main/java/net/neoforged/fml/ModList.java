package net.neoforged.fml;

import net.neoforged.fml.loading.LoadingModList;

/** Stand-in of FML's mod list, built from the loading mod list. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getModFileById(modId) != null;
    }
}
