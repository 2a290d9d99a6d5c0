/*
 * Builds the mod by hand with its own event bus, posts the registration, payload and GUI-layer
 * events, then posts Sable's container-ready event on the game bus, with only the mod's own id in
 * the mod list. It then checks that a saved coupling record yields no constraint on a server tick,
 * and that using the coupling rod fails with a no_sable message.
 */
package dev.seldezo.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.seldezo.SeldeZo;
import dev.seldezo.tool.item.ModItems;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** The mod on a dedicated server without Sable: items load, but no runtime or client hooks run. */
class DormantLoadTest {

    @Test
    void withoutSableOnADedicatedServerTheModStaysDormant() {
        // Only the mod's own id is listed, so Sable counts as absent.
        LoadingModList.get().add(SeldeZo.MOD_ID);
        IEventBus modBus = IEventBus.create();
        new SeldeZo(modBus, new ModContainer(SeldeZo.MOD_ID));
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // post hands back the event, and no GUI layer was registered on it.
        assertTrue(modBus.post(new RegisterGuiLayersEvent()).layers().isEmpty());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, new HashMap<>());
        ServerSubLevelContainer ships = new ServerSubLevelContainer(level);
        // The container-ready event still arrives, so the mod must ignore it when Sable is absent.
        NeoForge.EVENT_BUS.post(new ForgeSableSubLevelContainerReadyEvent(level, ships));
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // The two plots span 0..3 and 100..103 on x, and the record's anchors (1, 1, 1) and (101,
        // 1, 1) fall inside them.
        ships.add(a, "A", new Pose3d(), new BoundingBox3i(0, 0, 0, 3, 3, 3));
        ships.add(b, "B", new Pose3d(), new BoundingBox3i(100, 0, 0, 103, 3, 3));
        CouplingSavedData.get(level).add(new CouplingRecord(a, b, new Vector3d(1, 1, 1), new Vector3d(101, 1, 1),
                new Quaterniond(), new Quaterniond()));
        // A full tick passes with the record saved, yet the pipeline stays empty.
        server.tickServer();
        assertTrue(((RapierPhysicsPipeline) ships.physicsSystem().getPipeline()).constraints().isEmpty());

        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Tester"), 4);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.COUPLING_ROD.get()));
        // The hit is on the top face of block (1, 3, 1), inside ship A's plot.
        BlockHitResult hit = new BlockHitResult(new Vec3(1.5, 4, 1.5), Direction.UP, new BlockPos(1, 3, 1), false);
        // The rod refuses to act, and the first message the player receives is no_sable.
        assertEquals(InteractionResult.FAIL, ModItems.COUPLING_ROD.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
        assertEquals("message.seldezo.no_sable", player.messages().get(0).getKey());
    }
}
