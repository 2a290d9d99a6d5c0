package net.minecraft.world.phys;

/** Stand-in of Minecraft 1.21.1's ray hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();

    /**
     * This enum has no ENTITY value, unlike the game's.
     */
    public enum Type { MISS, BLOCK }
}
