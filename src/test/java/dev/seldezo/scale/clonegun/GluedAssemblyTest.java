/*
 * Tests capturing a ship together with the ships welded to it, keeping that capture in a per-level
 * clipboard, and pasting it onto a fresh copy of the ship. The first test checks that the pasted
 * partner keeps its relative pose, its scale and its weld. The second checks the clipboard's
 * capacity, its eviction order and its replace-by-token path.
 */
package dev.seldezo.scale.clonegun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.TestHost;
import dev.seldezo.scale.SubLevelScale;
import dev.seldezo.tool.CouplingActions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class GluedAssemblyTest {

    @Test
    void aPastedCloneGetsItsWeldedPartnerAtTheSameRelativePoseAndScale() {
        ServerSubLevel selected = TestHost.ship("Hull", 10, 80, 10);
        selected.logicalPose().orientation().rotateY(Math.PI / 2);
        // A ship with nothing welded to it captures to null.
        assertNull(GluedAssembly.capture(TestHost.LEVEL, selected));
        ServerSubLevel partner = TestHost.ship("Wing", 14, 81, 10);
        // The partner is scaled before welding so the test can show that the capture carries
        // scale.
        SubLevelScale.apply(partner, 2.0);
        // Each anchor is its ship's own rotation point, and both orientations are identity.
        CouplingActions.weld(TestHost.LEVEL, selected, partner, new Vector3d(selected.logicalPose().rotationPoint()),
                new Vector3d(partner.logicalPose().rotationPoint()), new Quaterniond(), new Quaterniond());

        CloneClipboard clipboard = CloneClipboard.get(TestHost.LEVEL);
        // A null second argument stores a new entry; the returned token is the only handle for
        // reading it back.
        UUID token = clipboard.store(GluedAssembly.capture(TestHost.LEVEL, selected), null);
        ServerSubLevel clone = TestHost.ship("Hull", 50, 90, 50);
        GluedAssembly.paste(TestHost.LEVEL, clone, clipboard.peek(token));

        Set<UUID> group = CouplingActions.weldedGroup(TestHost.LEVEL, clone.getUniqueId());
        assertEquals(2, group.size());
        // The pasted partner is whichever group member is not the clone itself.
        ServerSubLevel pasted = TestHost.SHIPS.getSubLevel(group.stream().filter(id -> !id.equals(clone.getUniqueId())).findFirst().orElseThrow());
        // The clone is not turned, so the partner's offset from it comes back unrotated: (4, 1, 0) turned a quarter.
        Vector3d offset = new Quaterniond().rotateY(-Math.PI / 2).transform(new Vector3d(4, 1, 0));
        // Before capture the partner sat at (14, 81, 10) against the hull's (10, 80, 10), an
        // offset of (4, 1, 0) measured while the hull was turned a quarter.
        assertEquals(0, new Vector3d(clone.logicalPose().position()).add(offset).distance(pasted.logicalPose().position()), 1e-9);
        assertEquals(new Vector3d(2.0), pasted.logicalPose().scale());
        // Exactly one weld is rebuilt inside the pasted group.
        assertEquals(1, CouplingActions.couplingsWithin(TestHost.LEVEL, group).size());
    }

    @Test
    void theClipboardKeepsAtMost32CapturesOldestOutFirstAndReleasesTheReplacedOne() {
        CloneClipboard clipboard = CloneClipboard.get(TestHost.LEVEL);
        List<UUID> tokens = new ArrayList<>();
        // Thirty-three stores into a 32-entry clipboard drop only the first token.
        for (int i = 0; i < 33; i++) tokens.add(clipboard.store(new CompoundTag(), null));
        assertNull(clipboard.peek(tokens.get(0)));
        assertNotNull(clipboard.peek(tokens.get(1)));
        CompoundTag replacement = new CompoundTag();
        // Passing an existing token replaces that entry: the old token stops resolving, a new
        // token is returned, and token 1 survives because nothing was added.
        UUID replaced = clipboard.store(replacement, tokens.get(32));
        assertNull(clipboard.peek(tokens.get(32)));
        assertSame(replacement, clipboard.peek(replaced));
        assertNotNull(clipboard.peek(tokens.get(1)));
    }
}
