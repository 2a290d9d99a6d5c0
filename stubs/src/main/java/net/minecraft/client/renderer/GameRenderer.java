package net.minecraft.client.renderer;

/** Stand-in of Minecraft 1.21.1's game renderer, for its position-colour shader. */
public final class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    private GameRenderer() {}

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
}
