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
 * point to its B point with a small cross at each point (so an anchor whose two points meet still shows), while
 * the Coupling Rod or the Hydraulic Piston is held.
 */
public final class WeldDebugRenderer {

    private static final float LINE_WIDTH = 3.0f;
    /** Half size of the anchor point crosses. */
    private static final float CROSS_HALF = 0.15f;

    private WeldDebugRenderer() {
    }

    static void render(RenderLevelStageEvent event) {
        // Drawing once after translucent blocks puts the lines over the world. Any other stage
        // would draw them again.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Without a player, or without either tool in hand, nothing is drawn.
        if (mc.player == null
                || !(SeldeZoClient.isHoldingCouplingRod(mc.player) || SeldeZoClient.isHoldingHydraulicPiston(mc.player))) {
            return;
        }
        List<WeldDebugSyncPayload.Entry> entries = WeldDebugStore.get();
        // This early return also keeps buildOrThrow below from meeting an empty buffer, which it
        // would throw on.
        if (entries.isEmpty()) {
            return;
        }

        // The pose stack matrix expects camera-relative coordinates, as in GridOverlayRenderer.
        Vec3 cameraPos = event.getCamera().getPosition();
        Matrix4f matrix = event.getPoseStack().last().pose();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // With depth testing off, the lines show through ship blocks. It is switched back on after
        // the draw.
        RenderSystem.disableDepthTest();
        RenderSystem.lineWidth(LINE_WIDTH);

        BufferBuilder lines = Tesselator.getInstance().begin(VertexFormat.Mode.DEBUG_LINES,
                DefaultVertexFormat.POSITION_COLOR);
        for (WeldDebugSyncPayload.Entry entry : entries) {
            // Kind 0 is a coupling, kind 1 a piston.
            int r = entry.kind() == 0 ? 80 : 255;
            int g = entry.kind() == 0 ? 255 : 150;
            int b = entry.kind() == 0 ? 120 : 40;
            // Subtracting the camera in double before the float cast keeps precision far from the
            // world origin.
            float ax = (float) (entry.aX() - cameraPos.x), ay = (float) (entry.aY() - cameraPos.y),
                    az = (float) (entry.aZ() - cameraPos.z);
            float bx = (float) (entry.bX() - cameraPos.x), by = (float) (entry.bY() - cameraPos.y),
                    bz = (float) (entry.bZ() - cameraPos.z);
            // DEBUG_LINES pairs vertices, so every two vertices make one segment.
            lines.addVertex(matrix, ax, ay, az).setColor(r, g, b, 255);
            lines.addVertex(matrix, bx, by, bz).setColor(r, g, b, 255);
            addCross(lines, matrix, ax, ay, az, r, g, b);
            addCross(lines, matrix, bx, by, bz, r, g, b);
        }
        BufferUploader.drawWithShader(lines.buildOrThrow());

        RenderSystem.enableDepthTest();
        // The line width goes back to 1, and blending is switched off again, so later rendering
        // starts from the usual state.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.disableBlend();
    }

    /** Three short lines along the world axes through the point. */
    private static void addCross(BufferBuilder lines, Matrix4f matrix, float x, float y, float z, int r, int g, int b) {
        // Six vertices give three segments, each 2 × 0.15 = 0.3 blocks long.
        float h = CROSS_HALF;
        lines.addVertex(matrix, x - h, y, z).setColor(r, g, b, 255);
        lines.addVertex(matrix, x + h, y, z).setColor(r, g, b, 255);
        lines.addVertex(matrix, x, y - h, z).setColor(r, g, b, 255);
        lines.addVertex(matrix, x, y + h, z).setColor(r, g, b, 255);
        lines.addVertex(matrix, x, y, z - h).setColor(r, g, b, 255);
        lines.addVertex(matrix, x, y, z + h).setColor(r, g, b, 255);
    }
}
