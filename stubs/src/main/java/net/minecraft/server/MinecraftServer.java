package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Stand-in of Minecraft 1.21.1's server: its levels and its tick loop, which posts the tick events. */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    public void addLevel(ServerLevel level) { levels.add(level); }

    public ServerLevel overworld() { return levels.get(0); }

    public Iterable<ServerLevel> getAllLevels() { return levels; }

    public int getTickCount() { return tickCount; }

    /** One server tick: the clocks advance, then the end-of-tick event is posted. */
    public void tickServer() {
        tickCount++;
        levels.forEach(ServerLevel::tick);
        // No Pre event is posted here, unlike the game.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
