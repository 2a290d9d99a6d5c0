package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in of Minecraft 1.21.1's font: every glyph is six pixels wide. */
public class Font {
    public int width(Component text) {
        // Counts the key's characters; the game measures the rendered glyphs.
        return 6 * text.toString().length();
    }
}
