package net.minecraft.world.level;

/** Stand-in of Minecraft 1.21.1's level: which side it lives on. */
public abstract class Level {
    private final boolean clientSide;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
}
