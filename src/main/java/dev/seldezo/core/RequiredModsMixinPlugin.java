package dev.seldezo.core;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies a mixin config only when every mod it patches is present. Presence is read from FML's loading mod list,
 * because the mod list is not filled yet when mixin configs load.
 */
public abstract class RequiredModsMixinPlugin implements IMixinConfigPlugin {
    protected static final Logger LOGGER = LogUtils.getLogger();

    private final String patchName;
    private final String[] requiredModIds;
    private boolean apply;

    /**
     * With no mod ids, allMatch over an empty stream is true, so the patch always applies. The
     * patch name only appears in the log.
     */
    protected RequiredModsMixinPlugin(String patchName, String... requiredModIds) {
        this.patchName = patchName;
        this.requiredModIds = requiredModIds;
    }

    /** Whether every one of the mods is in the loading mod list. */
    protected boolean allPresent(String... modIds) {
        // A null mod file means the id is not in the loading list.
        return Arrays.stream(modIds).allMatch(id -> LoadingModList.get().getModFileById(id) != null);
    }

    @Override
    public void onLoad(String mixinPackage) {
        // The decision is made once, when the config loads. Every mixin of the config then gets
        // the same answer from shouldApplyMixin.
        this.apply = allPresent(this.requiredModIds);
        if (this.apply) {
            LOGGER.info("[Scale Tool] patch '{}' active", this.patchName);
        } else {
            // Each id is checked on its own so that the log names only the absent mods.
            LOGGER.info("[Scale Tool] patch '{}' skipped - missing mods: {}", this.patchName,
                    Arrays.stream(this.requiredModIds).filter(id -> !allPresent(id)).toList());
        }
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return this.apply;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Returning null adds no mixins beyond those the config lists itself.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
