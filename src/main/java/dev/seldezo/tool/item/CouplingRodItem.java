/*
 * Implements the Coupling Rod item, whose server-side handlers pass clicks to CouplingActions and
 * CouplingNetworking along with settings read from the held stack. Clicking air opens the settings
 * screen, or cancels a pending link while sneaking. Clicking a block links it, or unlinks it while
 * sneaking.
 */
package dev.seldezo.tool.item;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.CouplingActions;
import dev.seldezo.tool.CouplingSettings;
import dev.seldezo.tool.network.CouplingNetworking;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/** Right-click to open the settings screen (sneaking cancels a pending link); use on blocks to link them, or sneak-use to unlink. */
public final class CouplingRodItem extends Item {

    public CouplingRodItem(Properties properties) {
        super(properties);
    }

    /**
     * Side effects run only on the server, and sidedSuccess lets the client treat the click as
     * handled so the hand swings while the server acts.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            if (player.isShiftKeyDown()) {
                CouplingActions.cancelPending(sp);
            } else {
                CouplingNetworking.openScreen(sp,
                        CouplingSettings.fromStack(stack));
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // The client returns SUCCESS without acting, and so does a context with no player, because
        // a null player fails the ServerPlayer pattern.
        if (context.getLevel().isClientSide() || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        // When that mod is not loaded, linking is refused with an action-bar message and FAIL.
        if (!ModList.get().isLoaded(ModIds.SABLE)) {
            sp.displayClientMessage(Component.translatable(
                    "message.seldezo.no_sable"), true);
            return InteractionResult.FAIL;
        }
        if (player.isShiftKeyDown()) {
            CouplingActions.unlink(sp, context.getClickedPos());
        } else {
            // Passes the clicked face and exact hit point along with the block, plus settings from
            // the stack actually used.
            CouplingActions.link(sp, context.getClickedPos(), context.getClickedFace(),
                    context.getClickLocation(), CouplingSettings.fromStack(context.getItemInHand()));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.seldezo.coupling_rod.tooltip").withStyle(ChatFormatting.GRAY));
        // Show the live settings so the current mode is visible without opening the screen.
        CouplingSettings settings = CouplingSettings.fromStack(stack);
        // The two arguments fill the translation's placeholders with the grid points and the
        // rotation step.
        tooltip.add(Component.translatable("item.seldezo.coupling_rod.settings",
                        settings.gridSidePoints(), settings.rotationStep())
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
