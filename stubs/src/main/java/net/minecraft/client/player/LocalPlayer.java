package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** Stand-in of Minecraft 1.21.1's client player: the single-player client's view of its server player. */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    /**
     * Items, sneaking and picks come straight from this server player, not from client state
     * synced by the game.
     */
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
    }

    /** The server player this client plays as. */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    @Override
    public Level level() { return Minecraft.getInstance().level; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) { return serverPlayer.getItemInHand(hand); }

    @Override
    public boolean isShiftKeyDown() { return serverPlayer.isShiftKeyDown(); }

    @Override
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        return serverPlayer.pick(distance, partialTick, hitFluids);
    }
}
