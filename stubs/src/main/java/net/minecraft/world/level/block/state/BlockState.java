package net.minecraft.world.level.block.state;

/** Stand-in of Minecraft 1.21.1's block state; the stand-in level tells only redstone sources from air. */
public record BlockState(String name) {
    @Override
    public String toString() { return "Block{" + name + "}"; }
}
