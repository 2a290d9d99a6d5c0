package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in of Minecraft 1.21.1's server player: its level, permission level and the messages it was sent. */
public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final List<Component> messages = new ArrayList<>();
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, GameProfile profile, int permissionLevel) {
        super(profile);
        this.level = level;
        this.permissionLevel = permissionLevel;
        level.players().add(this);
    }

    @Override
    public ServerLevel level() { return level; }

    public ServerLevel serverLevel() { return level; }

    public boolean hasPermissions(int required) { return permissionLevel >= required; }

    /**
     * Only recorded here; the game sends the message to the player's client.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    /** Every message sent to this player, oldest first. */
    public List<Component> messages() { return messages; }
}
