/*
 * Implements the Hydraulic Piston item, routing server-side clicks to HydraulicActions and
 * HydraulicNetworking. Clicking air opens the screen for the stack's own settings, or cancels a
 * pending link while sneaking. Clicking a block links it, or while sneaking opens the screen for
 * the piston being looked at. The final boolean passed to openScreen is false for stack settings
 * and true for the settings of an existing piston.
 */
package dev.seldezo.tool.item;

import dev.seldezo.core.ModIds;
import dev.seldezo.tool.HydraulicActions;
import dev.seldezo.tool.HydraulicSettings;
import dev.seldezo.tool.network.HydraulicNetworking;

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

/** Right-click to open the settings screen (sneaking cancels a pending link); use on blocks to link them as a piston. */
public final class HydraulicPistonItem extends Item {

    public HydraulicPistonItem(Properties properties) {
        super(properties);
    }

    /**
     * Runs only on the server, and sidedSuccess lets the client count the click as handled.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            if (player.isShiftKeyDown()) {
                HydraulicActions.cancelPending(sp);
            } else {
                HydraulicNetworking.openScreen(sp,
                        HydraulicSettings.fromStack(stack), false);
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // The client side and contexts with no player return SUCCESS with no effect, because a
        // null player fails the ServerPlayer pattern.
        if (context.getLevel().isClientSide() || !(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        if (!ModList.get().isLoaded(ModIds.SABLE)) {
            sp.displayClientMessage(Component.translatable(
                    "message.seldezo.no_sable"), true);
            return InteractionResult.FAIL;
        }
        // This branch ignores the clicked block, since settingsOfViewed receives only the player.
        if (player.isShiftKeyDown()) {
            // Sneaking opens the edit screen for the piston being looked at.
            HydraulicSettings current = HydraulicActions.settingsOfViewed(sp);
            // When no piston is found, the result is null and an action-bar message is shown
            // instead of a screen.
            if (current == null) {
                sp.displayClientMessage(Component.translatable("message.seldezo.hydraulic_none"), true);
            } else {
                HydraulicNetworking.openScreen(sp, current, true);
            }
        } else {
            // Linking reads settings from the stack actually used, together with the clicked face
            // and exact hit point.
            HydraulicActions.link(sp, context.getClickedPos(), context.getClickedFace(),
                    context.getClickLocation(), HydraulicSettings.fromStack(context.getItemInHand()));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.seldezo.hydraulic_piston.tooltip").withStyle(ChatFormatting.GRAY));
        // Show the live settings so the current mode is visible without opening the screen.
        HydraulicSettings settings = HydraulicSettings.fromStack(stack);
        // Snap shows as off when gridSidePoints is 1 or less, and as on with the count otherwise,
        // so 1 prints off and 3 prints on with 3.
        tooltip.add(Component.translatable("item.seldezo.hydraulic_piston.settings",
                        settings.speed(), settings.minExtend(), settings.maxExtend(),
                        settings.gridSidePoints() <= 1
                                ? Component.translatable("item.seldezo.snap.off")
                                : Component.translatable("item.seldezo.snap.on", settings.gridSidePoints()))
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
