package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Stand-in of Minecraft 1.21.1's server level: game time, players, saved data and redstone. Redstone sources are set
 * by the host and power the six blocks beside them.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockPos, Integer> sources = new HashMap<>();
    private long gameTime;

    /** @param savedData the saved data on disk, by id: empty for a new level, a saved one's for a restart. */
    public ServerLevel(MinecraftServer server, Map<String, CompoundTag> savedData) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedData);
        server.addLevel(this);
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public List<ServerPlayer> players() { return players; }
    public long getGameTime() { return gameTime; }

    /**
     * This only advances time; the game ticks far more.
     */
    public void tick() { gameTime++; }

    /** Places (power above 0) or removes a redstone source at {@code pos}. */
    public void setSignalSource(BlockPos pos, int power) {
        if (power > 0) sources.put(pos, power);
        else sources.remove(pos);
    }

    /**
     * The direction is ignored; the game asks the block at pos.
     */
    public int getSignal(BlockPos pos, Direction direction) {
        return sources.getOrDefault(pos, 0);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    /** A stand-in source powers its neighbours strongly as well as weakly. */
    public int getDirectSignalTo(BlockPos pos) {
        return getBestNeighborSignal(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(sources.containsKey(pos) ? "redstone_source" : "air");
    }
}
