package dev.seldezo.tool;

import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * A single persisted weld: the two ship UUIDs, a plot-local anchor on each,
 * and the connection frame on each side.
 */
public record CouplingRecord(
        UUID shipA,
        UUID shipB,
        /** Plot-local anchor on {@link #shipA}. */
        Vector3d anchorA,
        /** Plot-local anchor on {@link #shipB}. */
        Vector3d anchorB,
        /** Connection frame on {@link #shipA}. */
        Quaterniond orientation1,
        /** Connection frame on {@link #shipB}. */
        Quaterniond orientation2
) {

    /**
     * Key names must match load; changing one orphans welds saved earlier.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("ShipA", this.shipA);
        tag.putUUID("ShipB", this.shipB);
        tag.put("AnchorA", SableNBTUtils.writeVector3d(this.anchorA));
        tag.put("AnchorB", SableNBTUtils.writeVector3d(this.anchorB));
        tag.put("Orientation1", SableNBTUtils.writeQuaternion(this.orientation1));
        tag.put("Orientation2", SableNBTUtils.writeQuaternion(this.orientation2));
        return tag;
    }

    /**
     * Missing keys fall back to the default values of the tag getters and do not throw.
     */
    public static CouplingRecord load(CompoundTag tag) {
        return new CouplingRecord(
                tag.getUUID("ShipA"),
                tag.getUUID("ShipB"),
                SableNBTUtils.readVector3d(tag.getCompound("AnchorA")),
                SableNBTUtils.readVector3d(tag.getCompound("AnchorB")),
                SableNBTUtils.readQuaternion(tag.getCompound("Orientation1")),
                SableNBTUtils.readQuaternion(tag.getCompound("Orientation2")));
    }

    /**
     * Used for unlinking, which removes a weld when either end matches.
     */
    boolean involves(UUID shipId) {
        return this.shipA.equals(shipId) || this.shipB.equals(shipId);
    }
}
