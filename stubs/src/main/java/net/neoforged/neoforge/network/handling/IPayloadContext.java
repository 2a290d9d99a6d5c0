package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Stand-in of NeoForge's payload context: the receiving side's player and its main-thread queue. */
public interface IPayloadContext {
    Player player();

    void enqueueWork(Runnable task);
}
