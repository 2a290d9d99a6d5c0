/*
 * Registers one creative tab under the seldezo namespace that lists the three tools, with the
 * wrench as its icon.
 */
package dev.seldezo.tool.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "seldezo");

    /**
     * The builder runs when the registry fires, and the icon and display lambdas run later still,
     * so the ModItems holders are only resolved after the items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SCALE_TOOL_TAB = TABS.register(
            "scale_tool",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.seldezo"))
                    .icon(() -> ModItems.SCALE_WRENCH.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Entries appear in this order: wrench, rod, piston.
                        output.accept(ModItems.SCALE_WRENCH.get());
                        output.accept(ModItems.COUPLING_ROD.get());
                        output.accept(ModItems.HYDRAULIC_PISTON.get());
                    })
                    .build());

    private ModCreativeTabs() {}
}
