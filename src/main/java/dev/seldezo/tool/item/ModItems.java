/*
 * Registers the three tool items under the seldezo namespace, each limited to one per stack and
 * given uncommon rarity.
 */
package dev.seldezo.tool.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("seldezo");

    /**
     * Holders resolve only after registration, so the scroll handler calls get() each time it
     * checks a hand.
     */
    public static final DeferredItem<ScaleWrenchItem> SCALE_WRENCH = ITEMS.registerItem(
            "scale_wrench",
            ScaleWrenchItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    /**
     * stacksTo(1) keeps one item per stack, and the rod and piston read their settings from the
     * stack they are on.
     */
    public static final DeferredItem<CouplingRodItem> COUPLING_ROD = ITEMS.registerItem(
            "coupling_rod",
            CouplingRodItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    public static final DeferredItem<HydraulicPistonItem> HYDRAULIC_PISTON = ITEMS.registerItem(
            "hydraulic_piston",
            HydraulicPistonItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    private ModItems() {}
}
