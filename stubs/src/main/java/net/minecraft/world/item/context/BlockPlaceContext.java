package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/** Stand-in of Minecraft 1.21.1's block placement context. */
public class BlockPlaceContext extends UseOnContext {
    /**
     * In this stub getClickedPos is the clicked block, while the game's gives the spot where the
     * new block goes, often the neighbouring one.
     */
    public BlockPlaceContext(Player player, InteractionHand hand, BlockHitResult hit) {
        super(player, hand, hit);
    }
}
