package net.minecraft;

/** Stand-in of Minecraft 1.21.1's text colours, those the mod uses. */
public enum ChatFormatting { GRAY, DARK_GRAY }
