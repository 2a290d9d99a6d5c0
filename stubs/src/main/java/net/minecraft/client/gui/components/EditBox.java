package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in of Minecraft 1.21.1's text field: holds the text typed into it. */
public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, message);
    }

    /**
     * Unlike the game, this has no length cap.
     */
    public void setValue(String value) { this.value = value; }

    public String getValue() { return value; }
}
