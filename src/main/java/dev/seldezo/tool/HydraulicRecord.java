/*
 * Immutable piston record that round-trips through NBT. save writes ship ids, anchors,
 * orientations, lengths, settings and hit blocks under fixed keys, and load reads them back,
 * filling a missing hit block from its anchor and a missing target from the extension. withTravel
 * and withSettings return copies with only those components swapped, and involves tests whether a
 * ship id is either end of the piston.
 */
package dev.seldezo.tool;

import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Persistent record describing a piston between two sub-level anchor points on two hit
 * blocks, together with its current extension, target and settings.
 */
public record HydraulicRecord(
    UUID shipA,
    UUID shipB,
    Vector3d anchorA,
    Vector3d anchorB,
    Quaterniond orientation1,
    Quaterniond orientation2,
    double baseLength,
    double extension,
    double target,
    HydraulicSettings settings,
    BlockPos hitBlockA,
    BlockPos hitBlockB
) {
    /**
     * Each key written here must match the one load reads; a renamed key makes load fall back to a
     * default value or, for hit blocks and target, to the derived fallback.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("ShipA", shipA);
        tag.putUUID("ShipB", shipB);
        tag.put("AnchorA", SableNBTUtils.writeVector3d(anchorA));
        tag.put("AnchorB", SableNBTUtils.writeVector3d(anchorB));
        tag.put("Orientation1", SableNBTUtils.writeQuaternion(orientation1));
        tag.put("Orientation2", SableNBTUtils.writeQuaternion(orientation2));
        tag.putDouble("BaseLength", baseLength);
        tag.putDouble("Extension", extension);
        tag.putDouble("Target", target);
        // Settings are nested as their own compound, which HydraulicSettings.load fills from
        // config defaults for missing keys and then clamps.
        tag.put("Settings", settings.save());
        // Hit blocks are packed into a long with asLong and unpacked with BlockPos.of in load.
        tag.putLong("HitA", hitBlockA.asLong());
        tag.putLong("HitB", hitBlockB.asLong());
        return tag;
    }

    public static HydraulicRecord load(CompoundTag tag) {
        // Extension is read first because it also serves as the target when no target was saved.
        double extension = tag.getDouble("Extension");
        Vector3d anchorA = SableNBTUtils.readVector3d(tag.getCompound("AnchorA"));
        Vector3d anchorB = SableNBTUtils.readVector3d(tag.getCompound("AnchorB"));
        // Without a saved hit block, fall back to the block containing the anchor.
        BlockPos hitA = tag.contains("HitA")
            ? BlockPos.of(tag.getLong("HitA"))
            : BlockPos.containing(anchorA.x, anchorA.y, anchorA.z);
        BlockPos hitB = tag.contains("HitB")
            ? BlockPos.of(tag.getLong("HitB"))
            : BlockPos.containing(anchorB.x, anchorB.y, anchorB.z);
        return new HydraulicRecord(
            tag.getUUID("ShipA"),
            tag.getUUID("ShipB"),
            anchorA,
            anchorB,
            SableNBTUtils.readQuaternion(tag.getCompound("Orientation1")),
            SableNBTUtils.readQuaternion(tag.getCompound("Orientation2")),
            tag.getDouble("BaseLength"),
            extension,
            // Without a saved target, adopt the saved extension.
            tag.contains("Target") ? tag.getDouble("Target") : extension,
            HydraulicSettings.load(tag.getCompound("Settings")),
            hitA,
            hitB
        );
    }

    boolean involves(UUID shipId) {
        return shipA.equals(shipId) || shipB.equals(shipId);
    }

    /**
     * Records are immutable, so moving the rod means building a copy; the change persists only
     * once the copy is passed with the old record to HydraulicSavedData.replace.
     */
    HydraulicRecord withTravel(double newExtension, double newTarget) {
        return new HydraulicRecord(
            shipA,
            shipB,
            anchorA,
            anchorB,
            orientation1,
            orientation2,
            baseLength,
            newExtension,
            newTarget,
            settings,
            hitBlockA,
            hitBlockB
        );
    }

    /**
     * Stores the given settings exactly as passed; unlike HydraulicSettings.load, no sanitising
     * happens here.
     */
    HydraulicRecord withSettings(HydraulicSettings newSettings) {
        return new HydraulicRecord(
            shipA,
            shipB,
            anchorA,
            anchorB,
            orientation1,
            orientation2,
            baseLength,
            extension,
            target,
            newSettings,
            hitBlockA,
            hitBlockB
        );
    }
}
