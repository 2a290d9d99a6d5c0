package net.minecraft.client;

/** Stand-in of Minecraft 1.21.1's frame timing: the partial tick of a frame. */
@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0.0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
