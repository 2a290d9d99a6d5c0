package dev.seldezo.tool.item;

import dev.seldezo.tool.network.ScaleAdjustPayload;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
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
            // Only the client sends. The server's call sends nothing, and the reset arrives as
            // this payload.
            PacketDistributor.sendToServer(new ScaleAdjustPayload(0, false, true));
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
