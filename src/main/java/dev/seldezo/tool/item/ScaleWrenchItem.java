package dev.seldezo.tool.item;

import dev.seldezo.tool.network.ScaleAdjustPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** Scroll while looking at a ship to rescale it (handled client-side); right-click to reset it to scale 1. */
public final class ScaleWrenchItem extends Item {

    public ScaleWrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The client names no ship: the server resets the one its player looks at.
        if (level.isClientSide()) {
            PacketDistributor.sendToServer(new ScaleAdjustPayload(0, false, true));
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.seldezo.scale_wrench.tooltip").withStyle(ChatFormatting.GRAY));
    }
}
