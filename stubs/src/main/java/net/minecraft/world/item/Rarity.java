package net.minecraft.world.item;

/** Stand-in of Minecraft 1.21.1's item rarities, the one the mod uses. */
public enum Rarity { UNCOMMON }
