package dev.seldezo.example;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.seldezo.SeldeZo;
import dev.seldezo.tool.config.SeldeZoConfig;
import dev.seldezo.tool.item.ModCreativeTabs;
import dev.seldezo.tool.item.ModItems;

import java.util.HashMap;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Starts the mod on the stand-in host, doing the host's part as NeoForge and Sable would: marks Sable loaded (unless
 * run with {@code --without-sable}), constructs the mod, posts the registration events, starts a server level with a
 * Sable container, runs some server ticks and prints what the mod registered.
 */
public final class StartExample {

    public static void main(String[] args) {
        // Any argument other than --without-sable is ignored, so by default the run includes
        // Sable.
        boolean withSable = !List.of(args).contains("--without-sable");
        // The ids are added before the mod is constructed, so anything that reads the loading mod
        // list during construction already sees them.
        LoadingModList.get().add(SeldeZo.MOD_ID);
        if (withSable) {
            LoadingModList.get().add("sable");
        }

        IEventBus modBus = IEventBus.create();
        // Construction registers the mod's listeners on modBus. The registration events below must
        // be posted after it, or nothing receives them.
        new SeldeZo(modBus, new ModContainer(SeldeZo.MOD_ID));
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = new ServerLevel(server, new HashMap<>());
        if (withSable) {
            // Without Sable no container is announced, so the level runs with no ship container at
            // all.
            NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(overworld, new ServerSubLevelContainer(overworld)));
        }
        // Forty ticks are enough to run any tick-time work, such as the end-of-tick collider
        // flush, several times.
        for (int tick = 0; tick < 40; tick++) {
            server.tickServer();
        }

        // The tick count should read 40.
        System.out.println("Server ran " + server.getTickCount() + " ticks; server config loaded: " + SeldeZoConfig.SPEC.isLoaded());
        ModItems.ITEMS.getEntries().forEach(item -> System.out.println("item " + item.getId()));
        ModCreativeTabs.TABS.getEntries().forEach(tab -> System.out.println("creative tab " + tab.getId()
                + " lists " + tab.get().getDisplayItems().size() + " items"));
        PayloadRegistrar.registered().forEach((id, payload) -> System.out.println("payload " + id
                + (payload.toServer() ? " (client to server)" : " (server to client)")));
    }
}
