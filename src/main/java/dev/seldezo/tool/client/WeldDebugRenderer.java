package dev.seldezo.tool.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.seldezo.tool.network.WeldDebugSyncPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Draws every weld (green) and piston (orange) the server synced into {@link WeldDebugStore}, as a line from its A
 * point to its B point, while the Coupling Rod or the Hydraulic Piston is held.
 */
public final class WeldDebugRenderer {

    private static final float LINE_WIDTH = 3.0f;

    private WeldDebugRenderer() {
    }

    static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null
                || !(SeldeZoClient.isHoldingCouplingRod(mc.player) || SeldeZoClient.isHoldingHydraulicPiston(mc.player))) {
            return;
        }
        List<WeldDebugSyncPayload.Entry> entries = WeldDebugStore.get();
        if (entries.isEmpty()) {
            return;
        }

        // The pose stack matrix expects camera-relative coordinates, as in GridOverlayRenderer.
        Vec3 cameraPos = event.getCamera().getPosition();
        Matrix4f matrix = event.getPoseStack().last().pose();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.disableDepthTest();
        RenderSystem.lineWidth(LINE_WIDTH);

        BufferBuilder lines = Tesselator.getInstance().begin(VertexFormat.Mode.DEBUG_LINES,
                DefaultVertexFormat.POSITION_COLOR);
        for (WeldDebugSyncPayload.Entry entry : entries) {
            // Kind 0 is a coupling, kind 1 a piston.
            int r = entry.kind() == 0 ? 80 : 255;
            int g = entry.kind() == 0 ? 255 : 150;
            int b = entry.kind() == 0 ? 120 : 40;
            lines.addVertex(matrix, (float) (entry.aX() - cameraPos.x), (float) (entry.aY() - cameraPos.y),
                    (float) (entry.aZ() - cameraPos.z)).setColor(r, g, b, 255);
            lines.addVertex(matrix, (float) (entry.bX() - cameraPos.x), (float) (entry.bY() - cameraPos.y),
                    (float) (entry.bZ() - cameraPos.z)).setColor(r, g, b, 255);
        }
        BufferUploader.drawWithShader(lines.buildOrThrow());

        RenderSystem.enableDepthTest();
        RenderSystem.lineWidth(1.0f);
    }
}
