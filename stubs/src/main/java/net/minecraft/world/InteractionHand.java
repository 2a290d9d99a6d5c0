package net.minecraft.world;

/** Stand-in of Minecraft 1.21.1's hands. */
public enum InteractionHand { MAIN_HAND, OFF_HAND }
