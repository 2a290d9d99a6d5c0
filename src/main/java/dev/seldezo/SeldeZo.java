package dev.seldezo;

import com.mojang.logging.LogUtils;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.ScaleEngineRuntime;
import dev.seldezo.tool.client.SeldeZoClient;
import dev.seldezo.tool.config.SeldeZoConfig;
import dev.seldezo.tool.item.ModCreativeTabs;
import dev.seldezo.tool.item.ModItems;
import dev.seldezo.tool.network.CouplingNetworking;
import dev.seldezo.tool.network.HydraulicNetworking;
import dev.seldezo.tool.network.ScaleNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Mod entry point. The mod loader constructs this class via the {@link Mod @Mod} annotation
 * for common initialization; the client-only portion lives in {@link SeldeZoClient},
 * which is only initialized on the client.
 */
@Mod(SeldeZo.MOD_ID)
public final class SeldeZo {
    public static final String MOD_ID = "seldezo";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers deferred items, tabs, payload listeners and the server config on the mod bus;
     * nothing here touches Sable classes unless the mod is loaded.
     */
    public SeldeZo(IEventBus modBus, ModContainer container) {
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);

        // Networking.
        modBus.addListener(ScaleNetworking::register);
        modBus.addListener(HydraulicNetworking::register);
        modBus.addListener(CouplingNetworking::register);

        container.registerConfig(ModConfig.Type.SERVER, SeldeZoConfig.SPEC);

        // Sub-level scaling only runs when Sable is installed; otherwise it stays dormant.
        boolean sable = ModList.get() != null && ModList.get().isLoaded(ModIds.SABLE);
        LOGGER.info("[Scale Tool] v0.1.1-debug loaded - sub-level scaling {}. Piston debug logging is ON.",
                sable ? "ACTIVE" : "dormant (Sable is not installed)");
        // Only reached when Sable is loaded, so classes that reference Sable are never loaded
        // without it.
        if (sable) {
            ScaleEngineRuntime.register();
        }

        // Client-only initialization is gated on the physical side so dedicated servers never load
        // client classes.
        if (FMLEnvironment.dist.isClient()) {
            SeldeZoClient.init(modBus);
        }
    }
}
