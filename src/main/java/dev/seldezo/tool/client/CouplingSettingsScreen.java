/*
 * Lets the player edit the coupling rod's grid snap, grid size, edge snap and rotation step, then
 * sends the result to the server. init stacks two checkboxes and two text fields one row apart.
 * Their initial values come from the settings passed to the constructor, and save and cancel
 * buttons sit below them. Saving parses both text fields and builds a new settings record from
 * them and the checkbox states. It sanitises that record, sends its saved form in an apply
 * payload, and closes the screen. The passed settings are only read, as initial values and as
 * fallbacks for text that doesn't parse.
 */
package dev.seldezo.tool.client;

import dev.seldezo.tool.CouplingSettings;
import dev.seldezo.tool.network.CouplingApplyPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Configuration screen for the coupling rod's snap and rotation settings. */
public final class CouplingSettingsScreen extends Screen {

    /**
     * Vertical step between widget rows. With four rows starting 48 above centre, the rows sit at
     * centre-48, -24, 0 and +24.
     */
    private static final int ROW_HEIGHT = 24;
    private static final int FIELD_WIDTH = 90;

    /**
     * Read by init for the widget values and by confirm as the fallback when a field doesn't
     * parse.
     */
    private final CouplingSettings original;

    /**
     * Assigned in init and read by confirm and render, so both depend on init having run.
     */
    private Checkbox gridSnapBox;
    private EditBox gridBox;
    private Checkbox edgeSnapBox;
    private EditBox rotationBox;

    public CouplingSettingsScreen(CouplingSettings settings) {
        super(Component.translatable("screen.seldezo.coupling.tool"));
        this.original = settings;
    }

    @Override
    protected void init() {
        // Widgets start 10 px right of centre, which leaves room for the text-field labels that
        // render draws to their left.
        int left = this.width / 2 + 10;
        int y = this.height / 2 - 48;

        this.gridSnapBox = addCheckbox("grid_snap", this.original.gridSnap(), left, y);
        y += ROW_HEIGHT;
        this.gridBox = addEditBox("grid", String.valueOf(this.original.gridSidePoints()), left, y);
        y += ROW_HEIGHT;
        this.edgeSnapBox = addCheckbox("edge_snap", this.original.edgeSnap(), left, y);
        y += ROW_HEIGHT;
        // Whole rotation steps show without a trailing ".0".
        this.rotationBox = addEditBox("rotation_step", formatDouble(this.original.rotationStep()), left, y);
        y += ROW_HEIGHT;

        int buttonY = y + 8;
        int buttonWidth = 100;
        // Two 100-wide buttons with an 8 px gap, centred: save spans centre-104 to centre-4, and
        // after the shift of 108 cancel spans centre+4 to centre+104.
        int buttonX = this.width / 2 - (buttonWidth + 4);
        addRenderableWidget(Button.builder(Component.translatable("screen.seldezo.piston.save"), b -> confirm())
                .bounds(buttonX, buttonY, buttonWidth, 20).build());
        buttonX += buttonWidth + 8;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(buttonX, buttonY, buttonWidth, 20).build());
    }

    /**
     * Registering the checkbox makes it drawn and clickable; it is returned so confirm can read
     * its selected state.
     */
    private Checkbox addCheckbox(String key, boolean value, int left, int y) {
        Checkbox box = Checkbox.builder(Component.translatable("screen.seldezo.coupling." + key), this.font)
                .pos(left, y)
                .selected(value)
                .build();
        addRenderableWidget(box);
        return box;
    }

    /**
     * The box does not draw its own label text; render draws it beside the box via drawLabel.
     */
    private EditBox addEditBox(String key, String value, int left, int y) {
        EditBox box = new EditBox(this.font, left, y, FIELD_WIDTH, 18,
                Component.translatable("screen.seldezo.coupling." + key));
        box.setValue(value);
        addRenderableWidget(box);
        return box;
    }

    /**
     * 15.0 gives "15" and 7.5 gives "7.5". Values of 1e9 or more in magnitude, and NaN (which
     * fails the rint comparison), fall back to Double's own text, e.g. "1.0E10".
     */
    private static String formatDouble(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e9 ? String.valueOf((long) v) : String.valueOf(v);
    }

    private void confirm() {
        // Seeding with the original values means a field left unparsable keeps its previous value.
        // Integer.parseInt rejects "4.5", so a decimal grid entry also falls back.
        int grid = this.original.gridSidePoints();
        double rotation = this.original.rotationStep();
        try {
            grid = Integer.parseInt(this.gridBox.getValue().trim());
        } catch (NumberFormatException ignored) {
            // keep original
        }
        try {
            rotation = Double.parseDouble(this.rotationBox.getValue().trim());
        } catch (NumberFormatException ignored) {
            // keep original
        }
        // The checkboxes are read directly; only the sanitised record is saved and sent.
        CouplingSettings edited = new CouplingSettings(
                this.gridSnapBox.selected(), grid,
                this.edgeSnapBox.selected(), rotation)
                .sanitised();
        PacketDistributor.sendToServer(new CouplingApplyPayload(edited.save()));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title sits 72 above centre, one row above the first widget.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 72, 0xFFFFFF);

        // Only the edit boxes get drawn labels; the checkboxes carry their own.
        drawLabel(graphics, "grid", this.gridBox);
        drawLabel(graphics, "rotation_step", this.rotationBox);
    }

    private void drawLabel(GuiGraphics graphics, String key, EditBox box) {
        Component label = Component.translatable("screen.seldezo.coupling." + key);
        // Right-aligns the label so it ends 8 px left of the box, 5 px down inside the
        // 18-pixel-tall field.
        graphics.drawString(this.font, label, box.getX() - 8 - this.font.width(label), box.getY() + 5, 0xB0B0B0);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the screen in single-player.
        return false;
    }
}
