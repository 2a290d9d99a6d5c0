/*
 * Drives the scale wrench through the test host. Scrolling while looking at a ship changes its
 * logical scale, and right-clicking resets it. A HUD layer names the target ship and its scale.
 * Scale changes are checked both on the ship's pose and through listeners registered with
 * SubLevelScaleEvents.
 */
package dev.seldezo.tool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.TestHost;
import dev.seldezo.scale.SubLevelScale;
import dev.seldezo.scale.api.SubLevelScaleEvents;
import dev.seldezo.tool.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.DeltaTracker;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

class ScaleWrenchTest {

    @Test
    void scrollingScalesTheLookedAtShipByTheStepWithinTheRangeAndTellsListeners() {
        ServerSubLevel ship = TestHost.ship("Wren", 0, 80, 0);
        ServerPlayer player = TestHost.holding(TestHost.player(2), ModItems.SCALE_WRENCH.get());
        TestHost.face(player, ship, Direction.UP);
        List<List<Object>> heard = new ArrayList<>();
        // Records each (ship, old, new) triple the listener receives, so the exact notifications
        // can be compared.
        SubLevelScaleEvents.addListener((subLevel, oldScale, newScale) -> heard.add(List.of(subLevel, oldScale, newScale)));

        // The scroll is reported as handled, and one notch up from 1.0 gives 1.05, a step of 0.05.
        assertTrue(TestHost.scroll(1));
        assertEquals(1.05, ship.logicalPose().scale().x(), 1e-9);
        assertEquals(List.of(List.of(ship, 1.0, 1.05)), heard);

        // With shift held, one notch down goes from 1.05 to 0.55, a step of 0.5.
        player.setShiftKeyDown(true);
        TestHost.scroll(-1);
        assertEquals(0.55, ship.logicalPose().scale().x(), 1e-9);

        // At 10.0 a further notch up leaves the scale unchanged and sends no event, so 10.0 is the
        // top of the range and unchanged scales are not announced.
        SubLevelScale.apply(ship, 10.0);
        heard.clear();
        TestHost.scroll(1);
        assertEquals(10.0, ship.logicalPose().scale().x());
        assertTrue(heard.isEmpty());
    }

    @Test
    void aPlayerWithoutPermissionIsToldAndNothingChanges() {
        ServerSubLevel ship = TestHost.ship("Locked", 0, 80, 0);
        // Built with 0 rather than the 2 used elsewhere, this player lacks permission: the scale
        // stays 1.0 and the player gets the no-permission message key.
        ServerPlayer player = TestHost.holding(TestHost.player(0), ModItems.SCALE_WRENCH.get());
        TestHost.face(player, ship, Direction.UP);
        TestHost.scroll(1);
        assertEquals(1.0, ship.logicalPose().scale().x());
        assertEquals("message.seldezo.no_permission", TestHost.lastMessage(player));
    }

    @Test
    void rightClickingResetsTheLookedAtShipToScaleOne() {
        ServerSubLevel ship = TestHost.ship("Big", 0, 80, 0);
        SubLevelScale.apply(ship, 3.0);
        ServerPlayer player = TestHost.holding(TestHost.player(2), ModItems.SCALE_WRENCH.get());
        TestHost.face(player, ship, Direction.NORTH);
        Minecraft mc = Minecraft.getInstance();
        // use is called with the client level and player, yet the checks are on the server ship's
        // pose and the server player's last message.
        ModItems.SCALE_WRENCH.get().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        assertEquals(1.0, ship.logicalPose().scale().x());
        assertEquals("message.seldezo.reset", TestHost.lastMessage(player));
    }

    @Test
    void theHudShowsTheLookedAtShipsNameAndScaleOrNoTarget() {
        ServerSubLevel ship = TestHost.ship("Hudson", 0, 80, 0);
        SubLevelScale.apply(ship, 1.5);
        ServerPlayer player = TestHost.holding(TestHost.player(2), ModItems.SCALE_WRENCH.get());
        TestHost.face(player, ship, Direction.UP);
        GuiGraphics graphics = new GuiGraphics(427, 240);
        var hud = TestHost.HUD_LAYERS.get(ResourceLocation.fromNamespaceAndPath("seldezo", "scale_hud"));
        hud.render(graphics, DeltaTracker.ZERO);
        assertEquals("hud.seldezo.target", graphics.drawn().get(0).getKey());
        // The scale reaches the HUD as the string "1.5", not as a number.
        assertArrayEquals(new Object[]{"Hudson", "1.5"}, graphics.drawn().get(0).getArgs());

        player.setLookTarget(null);
        hud.render(graphics, DeltaTracker.ZERO);
        // drawn() keeps earlier calls, so the no-target line is checked at index 1.
        assertEquals("hud.seldezo.no_target", graphics.drawn().get(1).getKey());
    }
}
