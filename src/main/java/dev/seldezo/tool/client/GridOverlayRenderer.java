/*
 * Draws the snap preview once per frame after translucent blocks. It shows a filled green square
 * at the position GridSnap.snap picks for the crosshair hit, blue crosses at the face's grid
 * points and dashed yellow lines along the face's edges. render returns early unless a block face
 * is targeted, at least one snap mode is enabled for what the player holds, and the coupling rod
 * isn't held in adjust mode. GridSnap supplies points in the block's local frame.
 * GridClientPreview maps those points and the face's axis vectors into render space, and each
 * vertex is then made camera-relative before buffering. Depth test, line width, culling and
 * blending changed for the draws are reset at the end.
 */
package dev.seldezo.tool.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.seldezo.tool.GridSnap;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Draws the snap preview on the face under the crosshair: the snapped target, the subdivision
 * grid points and the dashed edge segments, depending on which snap modes are enabled. The
 * geometry follows the render pose of a sub-level containing the block.
 */
public final class GridOverlayRenderer {

    /** Half size of the grid point crosses. */
    private static final float POINT_HALF_SIZE = 0.06f;
    /**
     * Half size of the highlight square: 0.15 across, slightly larger than the 0.12 crosses.
     */
    private static final float HIGHLIGHT_HALF_SIZE = 0.075f;
    /** Offset along the face normal so the preview doesn't z-fight the face. */
    private static final float NORMAL_OFFSET = 0.010f;

    /**
     * Edge dashes are drawn more than twice as thick as the grid crosses.
     */
    private static final float EDGE_LINE_WIDTH = 5.0f;
    private static final float GRID_CROSS_WIDTH = 2.0f;
    /**
     * Each edge is cut into 10 equal slots, and each slot holds one dash filling 55% of it,
     * centred.
     */
    private static final int EDGE_DASHES = 10;
    private static final float EDGE_DASH_FILL = 0.55f;

    private GridOverlayRenderer() {
    }

    /**
     * Called for every render stage; only the one after translucent blocks draws.
     */
    static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // The instanceof test also rejects a null hit result, and the type check rejects misses.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        int gridSideNum = SeldeZoClient.heldGridSidePoints(mc.player);
        // A grid needs more than one point per side; at 1 or less grid mode counts as off even if
        // enabled.
        boolean useGrid = SeldeZoClient.heldGridSnapEnabled(mc.player) && gridSideNum > 1;
        boolean useEdges = SeldeZoClient.heldEdgeSnapEnabled(mc.player);
        if (!useGrid && !useEdges) {
            return;
        }
        // Adjust mode suppresses the overlay only while the rod is actually held.
        if (SeldeZoClient.isHoldingCouplingRod(mc.player)
                && CouplingAdjustModeStore.isActive()) {
            return;
        }

        BlockPos blockPos = hit.getBlockPos();
        Direction face = hit.getDirection();
        // Partial tick used to sample the sub-level render pose between ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        // A disabled mode yields an empty list, which skips its draw block below.
        List<Vec3> points = useGrid ? GridSnap.gridPoints(blockPos, face, gridSideNum) : List.of();
        List<Vec3[]> edges = useEdges ? GridSnap.edgeSegments(blockPos, face) : List.of();
        Vec3 snapPos = GridSnap.snap(blockPos, face, hit.getLocation(),
                gridSideNum, useGrid, useEdges);

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();

        // Unit normal from the face's step values, e.g. NORTH gives (0,0,-1).
        Vec3 localNormal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
        // Two in-plane axes perpendicular to the normal: Y faces use X and Z, Z faces use Y and X,
        // X faces use Y and Z.
        Vec3 localUp = face.getAxis() == Direction.Axis.Y ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 localRight = face.getAxis() == Direction.Axis.Z ? new Vec3(1, 0, 0) : new Vec3(0, 0, 1);
        // Carry the local offsets through the render pose so the markers sit on the face of a
        // moving block instead of on a static grid in the world.
        Vec3 normalOffset = GridClientPreview.toRenderDirection(blockPos, localNormal, partialTick)
                .scale(NORMAL_OFFSET);
        // Render-space half vectors; the small pair shapes the grid crosses and the larger pair
        // the highlight square.
        Vec3 tUp = GridClientPreview.toRenderDirection(blockPos, localUp, partialTick)
                .scale(POINT_HALF_SIZE);
        Vec3 tRight = GridClientPreview.toRenderDirection(blockPos, localRight, partialTick)
                .scale(POINT_HALF_SIZE);
        Vec3 tUpBig = GridClientPreview.toRenderDirection(blockPos, localUp, partialTick)
                .scale(HIGHLIGHT_HALF_SIZE);
        Vec3 tRightBig = GridClientPreview.toRenderDirection(blockPos, localRight, partialTick)
                .scale(HIGHLIGHT_HALF_SIZE);

        PoseStack poseStack = event.getPoseStack();
        Tesselator tesselator = Tesselator.getInstance();
        // Vertices are given relative to the camera and passed through this pose matrix.
        Matrix4f matrix = poseStack.last().pose();

        // Blending is needed for the alpha colours, and culling is off so the quad shows whatever
        // its winding is relative to the viewer.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // The highlight is drawn before depth testing is switched off, so geometry in front can
        // still hide it, unlike the lines.
        BufferBuilder quads = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        Vec3 highlightRender =
                GridClientPreview.toRenderSpace(blockPos, snapPos, partialTick).add(normalOffset);
        addQuad(quads, matrix, highlightRender.subtract(cameraPos), tUpBig, tRightBig, 0, 255, 0, 240);
        BufferUploader.drawWithShader(quads.buildOrThrow());

        // Draw the lines on top instead of testing against the level depth buffer.
        RenderSystem.disableDepthTest();

        // DEBUG_LINES pairs consecutive vertices, so each point adds two segments (four vertices)
        // forming a cross.
        if (!points.isEmpty()) {
            RenderSystem.lineWidth(GRID_CROSS_WIDTH);
            BufferBuilder crossLines = tesselator.begin(VertexFormat.Mode.DEBUG_LINES,
                    DefaultVertexFormat.POSITION_COLOR);
            for (Vec3 rawPoint : points) {
                Vec3 renderPoint =
                        GridClientPreview.toRenderSpace(blockPos, rawPoint, partialTick)
                                .add(normalOffset);
                Vec3 center = renderPoint.subtract(cameraPos);
                Vec3 hA = center.subtract(tRight);
                Vec3 hB = center.add(tRight);
                crossLines.addVertex(matrix, (float) hA.x, (float) hA.y, (float) hA.z)
                        .setColor(90, 170, 255, 200);
                crossLines.addVertex(matrix, (float) hB.x, (float) hB.y, (float) hB.z)
                        .setColor(90, 170, 255, 200);
                Vec3 vA = center.subtract(tUp);
                Vec3 vB = center.add(tUp);
                crossLines.addVertex(matrix, (float) vA.x, (float) vA.y, (float) vA.z)
                        .setColor(90, 170, 255, 200);
                crossLines.addVertex(matrix, (float) vB.x, (float) vB.y, (float) vB.z)
                        .setColor(90, 170, 255, 200);
            }
            BufferUploader.drawWithShader(crossLines.buildOrThrow());
        }

        if (!edges.isEmpty()) {
            RenderSystem.lineWidth(EDGE_LINE_WIDTH);
            BufferBuilder edgeLines = tesselator.begin(VertexFormat.Mode.DEBUG_LINES,
                    DefaultVertexFormat.POSITION_COLOR);
            for (Vec3[] segment : edges) {
                // Worked slot 0: slotStart 0, dashStart 0 + 0.5 × 0.45 / 10 = 0.0225, dashEnd
                // 0.0225 + 0.055 = 0.0775, the middle 55% of 0 to 0.1.
                for (int i = 0; i < EDGE_DASHES; i++) {
                    double slotStart = (double) i / EDGE_DASHES;
                    double dashStart = slotStart + 0.5 * (1.0 - EDGE_DASH_FILL) / EDGE_DASHES;
                    double dashEnd = dashStart + EDGE_DASH_FILL / EDGE_DASHES;
                    // Dash ends are interpolated in the local frame, then each is mapped
                    // separately.
                    Vec3 a = interp(segment[0], segment[1], dashStart);
                    Vec3 b = interp(segment[0], segment[1], dashEnd);
                    // Edge dashes get no normal offset, unlike the points and the highlight.
                    Vec3 aR = GridClientPreview.toRenderSpace(blockPos, a, partialTick).subtract(cameraPos);
                    Vec3 bR = GridClientPreview.toRenderSpace(blockPos, b, partialTick).subtract(cameraPos);
                    edgeLines.addVertex(matrix, (float) aR.x, (float) aR.y, (float) aR.z)
                            .setColor(255, 210, 60, 230);
                    edgeLines.addVertex(matrix, (float) bR.x, (float) bR.y, (float) bR.z)
                            .setColor(255, 210, 60, 230);
                }
            }
            BufferUploader.drawWithShader(edgeLines.buildOrThrow());
        }

        // Restores depth test, line width, culling and blending so later rendering is unaffected.
        RenderSystem.enableDepthTest();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Linear interpolation: t 0 gives a, t 1 gives b.
     */
    private static Vec3 interp(Vec3 a, Vec3 b, double t) {
        return new Vec3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    /**
     * Corners go up-left, down-left, down-right, up-right, walking round the square as QUADS mode
     * expects; each side is twice the given half vectors.
     */
    private static void addQuad(BufferBuilder buffer, Matrix4f matrix, Vec3 center, Vec3 up,
            Vec3 right, int r, int g, int b, int a) {
        addQuadVertex(buffer, matrix, center.add(up).subtract(right), r, g, b, a);
        addQuadVertex(buffer, matrix, center.subtract(up).subtract(right), r, g, b, a);
        addQuadVertex(buffer, matrix, center.subtract(up).add(right), r, g, b, a);
        addQuadVertex(buffer, matrix, center.add(up).add(right), r, g, b, a);
    }

    private static void addQuadVertex(BufferBuilder buffer, Matrix4f matrix, Vec3 pos,
            int r, int g, int b, int a) {
        buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z).setColor(r, g, b, a);
    }
}
