package net.minecraft.world.item;

/** Stand-in of Minecraft 1.21.1's tooltip flag. */
public enum TooltipFlag { NORMAL }
