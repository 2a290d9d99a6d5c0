package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in of Minecraft 1.21.1's checkbox: pressing it toggles it. */
public class Checkbox extends AbstractWidget {
    private boolean selected;

    private Checkbox(int x, int y, Component message, boolean selected) {
        super(x, y, message);
        this.selected = selected;
    }

    /**
     * The font is ignored; the game's builder measures the label with it.
     */
    public static Builder builder(Component message, Font font) {
        return new Builder(message);
    }

    public boolean selected() { return selected; }

    public void onPress() { selected = !selected; }

    public static final class Builder {
        private final Component message;
        private int x, y;
        private boolean selected;

        private Builder(Component message) {
            this.message = message;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() { return new Checkbox(x, y, message, selected); }
    }
}
