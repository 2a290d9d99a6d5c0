package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** Stand-in of Minecraft 1.21.1's client level; in the single-player stand-in the client reads the server's world. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
