package net.minecraft.world.item;

/** Stand-in of Minecraft 1.21.1's item rarities. */
public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
