/*
 * Checks what constructing the mod registers. The items, the creative tab listing exactly three
 * items in this order, nine payloads, a permission level config of 2 and the scale_hud layer must
 * all be present.
 */
package dev.seldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.seldezo.tool.config.SeldeZoConfig;
import dev.seldezo.tool.item.ModCreativeTabs;
import dev.seldezo.tool.item.ModItems;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void constructingTheModRegistersItemsTabPayloadsConfigAndHud() {
        // Touching TestHost runs its static setup, which constructs the mod and posts the
        // registration events, before the single tick.
        TestHost.tick(1);
        assertTrue(ModItems.HYDRAULIC_PISTON.get().getDefaultInstance().is(ModItems.HYDRAULIC_PISTON.get()));
        List<ItemStack> tab = ModCreativeTabs.SCALE_TOOL_TAB.get().getDisplayItems();
        assertEquals(List.of(ModItems.SCALE_WRENCH.get(), ModItems.COUPLING_ROD.get(), ModItems.HYDRAULIC_PISTON.get()),
                tab.stream().map(ItemStack::getItem).toList());
        // The registrar is static, so this counts every payload registered in this JVM.
        assertEquals(9, PayloadRegistrar.registered().size());
        assertEquals(2, SeldeZoConfig.PERMISSION_LEVEL.get());
        assertTrue(TestHost.HUD_LAYERS.containsKey(ResourceLocation.fromNamespaceAndPath("seldezo", "scale_hud")));
    }
}
