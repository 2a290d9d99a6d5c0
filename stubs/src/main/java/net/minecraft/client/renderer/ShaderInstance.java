package net.minecraft.client.renderer;

/** Stand-in of Minecraft 1.21.1's shader program handle. */
public class ShaderInstance {}
