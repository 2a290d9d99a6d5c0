package dev.seldezo;

import com.mojang.authlib.GameProfile;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;

/**
 * The host's part for the tests, done once per test JVM as NeoForge and Sable do it in a single-player game: Sable
 * marked loaded, the mod constructed on the client, its registration events posted, and one server level with a Sable
 * container. Helpers add ships and players and drive clicks, scrolls and ticks.
 */
public final class TestHost {
    /**
     * Everything here is static and built once per JVM, so all tests share one server, level and
     * ship container, and state carries over between them.
     */
    public static final IEventBus MOD_BUS = IEventBus.create();
    public static final MinecraftServer SERVER = new MinecraftServer();
    public static final ServerLevel LEVEL;
    public static final ServerSubLevelContainer SHIPS;
    public static final Map<ResourceLocation, LayeredDraw.Layer> HUD_LAYERS;
    private static int nextPlot;

    static {
        LoadingModList.get().add(SeldeZo.MOD_ID);
        LoadingModList.get().add("sable");
        // The client dist is set before construction so that client-side registration, such as the
        // HUD layer, happens.
        FMLEnvironment.dist = Dist.CLIENT;
        new SeldeZo(MOD_BUS, new ModContainer(SeldeZo.MOD_ID));
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        // The event returns the layers registered on it, which LoadTest looks up by id.
        HUD_LAYERS = MOD_BUS.post(new RegisterGuiLayersEvent()).layers();
        LEVEL = new ServerLevel(SERVER, new HashMap<>());
        SHIPS = new ServerSubLevelContainer(LEVEL);
        // The ready event is posted after construction so the mod's listener is already on the
        // bus.
        NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(LEVEL, SHIPS));
        // The client level is set so that client code finds a world.
        Minecraft.getInstance().level = new ClientLevel();
    }

    private TestHost() {}

    /** A 4x4x4 ship in a plot of its own, its rotation point at the plot's centre, which sits at {@code (x, y, z)}. */
    public static ServerSubLevel ship(String name, double x, double y, double z) {
        // Plots lie 1000 blocks apart on x and z. The first ship's plot spans (1000, 64, 1000) to
        // (1003, 67, 1003), both corners inclusive, with its rotation point at (1002, 66, 1002).
        int min = 1000 * ++nextPlot;
        Pose3d pose = new Pose3d();
        pose.position().set(x, y, z);
        pose.rotationPoint().set(min + 2, 66, min + 2);
        return SHIPS.add(UUID.randomUUID(), name, pose, new BoundingBox3i(min, 64, min, min + 3, 67, min + 3));
    }

    /** A new server player with that permission level, who is also the local client's player. */
    public static ServerPlayer player(int permissionLevel) {
        ServerPlayer player = new ServerPlayer(LEVEL, new GameProfile(UUID.randomUUID(), "Tester"), permissionLevel);
        // The same player is used on both sides, so client checks see the server player's items.
        Minecraft.getInstance().player = new LocalPlayer(player);
        return player;
    }

    public static ServerPlayer holding(ServerPlayer player, Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player;
    }

    /** The centre of a face of the ship's lowest corner block; also where the player now looks. */
    public static BlockHitResult face(ServerPlayer player, ServerSubLevel ship, Direction face) {
        BlockPos block = new BlockPos(ship.getPlot().getBoundingBox().minX(), 64, ship.getPlot().getBoundingBox().minZ());
        // The hit is the block centre moved half a block along the face normal: the UP face of
        // (1000, 64, 1000) gives (1000.5, 65, 1000.5).
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(block)
                .add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, block, false);
        // Both the server look target and the client hit result are set, so either side sees the
        // same target.
        player.setLookTarget(hit);
        Minecraft.getInstance().hitResult = hit;
        return hit;
    }

    /** Clicks the block with the held item, as the game does for a use on a block. */
    public static InteractionResult click(ServerPlayer player, BlockHitResult hit) {
        return player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** Right-clicks the air with the held item on the server side. */
    public static void use(ServerPlayer player) {
        player.getMainHandItem().getItem().use(LEVEL, player, InteractionHand.MAIN_HAND);
    }

    /** One mouse-wheel notch on the client; returns whether the mod took the scroll. */
    public static boolean scroll(double delta) {
        // A cancelled event means the mod consumed the scroll.
        return NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)).isCanceled();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) SERVER.tickServer();
    }

    public static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.messages();
        // The result is the translation key of the latest message, or null when the player has
        // received none.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getKey();
    }
}
