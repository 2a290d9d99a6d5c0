/*
 * Hooks the ends of the clone gun's copy and paste methods so that a clone keeps its ship's scale
 * and welded assembly. On copy, the ship's x scale and, when GluedAssembly captures a payload, a
 * CloneClipboard token are written into one compound in the item's custom data. On paste, that
 * compound is read back, the scale is reapplied through SubLevelScale, and the assembly is pasted
 * when the level's clipboard still yields a payload for the token. The token is the only link
 * between the item and the per-level clipboard.
 */
package dev.seldezo.scale.clonegun.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.seldezo.scale.SubLevelScale;
import dev.seldezo.scale.clonegun.CloneClipboard;
import dev.seldezo.scale.clonegun.GluedAssembly;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes Touys' clone gun keep a ship's scale and its welded partners: a copy keeps them on the gun, a paste gives them
 * to the clone.
 */
@Mixin(targets = "dev.kyanbirb.touys.items.clone_gun.CloneGun", remap = false)
public abstract class CloneGunMixin {

    /** Under this key the gun's custom data keeps the copied ship's scale and its clipboard token. */
    @Unique
    private static final String SELDEZO$KEY = "seldezo:clone";

    @Inject(method = "copySubLevel", at = @At("TAIL"), remap = false)
    private static void seldezo$keepScaleAndWelds(final Player player, final ServerSubLevel subLevel,
                                                  final ItemStack item, final CallbackInfo ci) {
        // The clipboard belongs to a ServerLevel, so on any other level nothing is kept and the
        // item stays unchanged.
        if (!(subLevel.getLevel() instanceof ServerLevel level)) return;
        final CompoundTag kept = new CompoundTag();
        kept.putDouble("Scale", subLevel.logicalPose().scale().x());
        final CloneClipboard clipboard = CloneClipboard.get(level);
        // The token from the gun's earlier copy, if any, is read before the tag is rewritten,
        // because it is passed on to store or drop below.
        final UUID previous = seldezo$token(item);
        final CompoundTag payload = GluedAssembly.capture(level, subLevel);
        if (payload != null) {
            kept.putUUID("Token", clipboard.store(payload, previous));
        } else {
            // With no captured payload, the new compound carries no Token, so a later paste
            // restores only the scale.
            clipboard.drop(previous);
        }
        // The whole compound under the key is replaced, so a copy without a payload also clears an
        // old Token from the item.
        CustomData.update(DataComponents.CUSTOM_DATA, item, tag -> tag.put(SELDEZO$KEY, kept));
    }

    @Inject(method = "pasteSubLevel", at = @At("TAIL"), remap = false)
    private static void seldezo$restoreScaleAndWelds(final Level level, final Player player, final ItemStack item,
                                                     final BlockHitResult hitResult, final CallbackInfo ci,
                                                     @Local final ServerSubLevel subLevel) {
        // The ship comes from the paste method's own local variable and is null when the paste
        // made no ship; any null case ends the hook without changes.
        final CustomData data = item.get(DataComponents.CUSTOM_DATA);
        if (!(level instanceof ServerLevel serverLevel) || subLevel == null || data == null) return;
        // A missing key gives an empty compound here, so an item never copied with this hook fails
        // the Scale check and is left alone.
        final CompoundTag kept = data.copyTag().getCompound(SELDEZO$KEY);
        if (!kept.contains("Scale")) return;
        SubLevelScale.apply(subLevel, kept.getDouble("Scale"));
        final CompoundTag payload = CloneClipboard.get(serverLevel).peek(seldezo$token(item));
        // Welds are rebuilt only when the clipboard returns a payload for the item's token;
        // otherwise the clone gets just the scale.
        if (payload != null) {
            GluedAssembly.paste(serverLevel, subLevel, payload);
        }
    }

    @Unique
    private static UUID seldezo$token(final ItemStack item) {
        final CustomData data = item.get(DataComponents.CUSTOM_DATA);
        // No custom data, or no compound under the key, reads as an empty tag, so the result is
        // null whenever no Token was stored.
        final CompoundTag kept = data == null ? new CompoundTag() : data.copyTag().getCompound(SELDEZO$KEY);
        return kept.contains("Token") ? kept.getUUID("Token") : null;
    }
}
