package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Stand-in of Minecraft 1.21.1's player: held items, sneaking, and what it looks at (set by the host). */
public abstract class Player {
    private final GameProfile profile;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private boolean shiftKeyDown;
    private HitResult lookTarget;

    protected Player(GameProfile profile) {
        this.profile = profile;
    }

    public abstract Level level();

    public GameProfile getGameProfile() { return profile; }
    public UUID getUUID() { return profile.getId(); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public void setLookTarget(HitResult target) { this.lookTarget = target; }

    /** What the player looks at, or a miss when the host set nothing. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        // The distance, partial tick and fluid flag are ignored here: the game ray-traces from the
        // player's eyes, while this stub gives the target the host set, or a miss at the origin
        // block.
        return lookTarget != null ? lookTarget : BlockHitResult.miss(Vec3.atCenterOf(BlockPos.containing(0, 0, 0)),
                Direction.UP, BlockPos.containing(0, 0, 0));
    }
}
