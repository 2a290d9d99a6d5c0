package dev.seldezo.scale.placement;

import com.bawnorton.mixinsquared.MixinSquaredBootstrap;

import dev.seldezo.core.ModIds;
import dev.seldezo.core.RequiredModsMixinPlugin;

/**
 * Decides which block-placement mixins run this session.
 *
 * <p>Sable's block-placement overlap test ({@code OrientedBoundingBox3d.sat}) ignores sub-level scale. When Sable is
 * loaded we bootstrap MixinSquared here, so the mixin targeting Sable's own {@code BlockPlaceContextMixin} handler
 * can be applied and scale the two boxes by each {@code SubLevel}'s scale.
 */
public final class PlacementScaleMixinPlugin extends RequiredModsMixinPlugin {

    /**
     * Also used in the activation log line, so the name shown there matches the one given to the
     * superclass.
     */
    private static final String PATCH_NAME = "Scaled block placement";

    public PlacementScaleMixinPlugin() {
        super(PATCH_NAME, ModIds.SABLE);
    }

    @Override
    public void onLoad(String mixinPackage) {
        // Superclass handling runs first; the bootstrap below only adds to it and needs Sable to
        // be present.
        super.onLoad(mixinPackage);
        // Checked again here so MixinSquared is never initialised in sessions without Sable, where
        // the handler mixin has nothing to target.
        if (allPresent(ModIds.SABLE)) {
            // Bootstrap MixinSquared so the handler mixin on Sable's BlockPlaceContextMixin can resolve. Only done
            // when Sable is actually present.
            MixinSquaredBootstrap.init();
            LOGGER.info("[Scale Tool] patch '{}' active - bootstrapped MixinSquared.", PATCH_NAME);
        }
    }
}
