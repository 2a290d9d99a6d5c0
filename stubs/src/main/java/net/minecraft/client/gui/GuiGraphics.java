package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in of Minecraft 1.21.1's GUI drawing: records the texts drawn on a GUI of the given size. */
public class GuiGraphics {
    private final int width, height;
    private final List<Component> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        // This only records the text, where the game draws it.
        drawn.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /** Every text drawn, in order. */
    public List<Component> drawn() { return drawn; }
}
