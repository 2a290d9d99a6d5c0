/*
 * Screen for hydraulic piston settings, in either a new-tool mode or an edit mode for an existing
 * piston; the constructor flag picks the mode and the title. init builds labelled numeric rows,
 * kept in the rows list in a fixed order, plus two snap checkboxes and an extra target row in edit
 * mode. Below them go save and cancel buttons, plus remove in edit mode. confirm reads the rows by
 * index, falls back to the passed values for unparsable text and sanitises the result. It then
 * sends the result with the existing/remove flags and target, and closes the screen.
 */
package dev.seldezo.tool.client;

import dev.seldezo.tool.HydraulicSettings;
import dev.seldezo.tool.network.HydraulicApplyPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class HydraulicSettingsScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int FIELD_WIDTH = 90;

    private final HydraulicSettings original;
    private final boolean existing;
    /**
     * Target value shown and sent in edit mode; in new-tool mode it is passed back unchanged.
     */
    private final double originalTarget;

    /**
     * Pairs a label key with its box so render can label every row.
     */
    private record Row(String labelKey, EditBox box) {
    }

    /**
     * Order fixed by init: indices 0–5 are speed to max force, 6 is grid and 7 is target in edit
     * mode; confirm's parse indices rely on it.
     */
    private final List<Row> rows = new ArrayList<>();
    private EditBox targetBox;
    private Checkbox gridSnapBox;
    private Checkbox edgeSnapBox;

    public HydraulicSettingsScreen(HydraulicSettings settings, boolean existing, double target) {
        super(Component.translatable(existing ? "screen.seldezo.piston.edit" : "screen.seldezo.piston.tool"));
        this.original = settings;
        this.existing = existing;
        this.originalTarget = target;
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized, so clearing prevents duplicate rows.
        this.rows.clear();
        int left = this.width / 2 + 10;
        int y = this.height / 2 - 72;

        y = addRow("speed", this.original.speed(), left, y);
        y = addRow("min_extend", this.original.minExtend(), left, y);
        y = addRow("max_extend", this.original.maxExtend(), left, y);
        y = addRow("stiffness", this.original.stiffness(), left, y);
        y = addRow("damping", this.original.damping(), left, y);
        y = addRow("max_force", this.original.maxForce(), left, y);
        this.gridSnapBox = Checkbox.builder(Component.translatable("screen.seldezo.piston.grid_snap"), this.font)
                .pos(left, y).selected(this.original.gridSnap()).build();
        addRenderableWidget(this.gridSnapBox);
        y += ROW_HEIGHT;
        // Grid is row index 6 even though it sits between the checkboxes, because checkboxes are
        // not added to rows.
        y = addRow("grid", this.original.gridSidePoints(), left, y);
        this.edgeSnapBox = Checkbox.builder(Component.translatable("screen.seldezo.piston.edge_snap"), this.font)
                .pos(left, y).selected(this.original.edgeSnap()).build();
        addRenderableWidget(this.edgeSnapBox);
        y += ROW_HEIGHT;
        if (this.existing) {
            y = addRow("target", this.originalTarget, left, y);
            // The target box is the row just added.
            this.targetBox = this.rows.get(this.rows.size() - 1).box();
        }

        int buttonY = y + 8;
        // New-tool mode has two 100-wide buttons with a 4 px gap spanning centre-102 to
        // centre+102. Edit mode has three 74-wide buttons spanning centre-114 to centre+116.
        int buttonWidth = this.existing ? 74 : 100;
        int buttonX = this.width / 2 - (this.existing ? 114 : 102);
        addRenderableWidget(Button.builder(Component.translatable("screen.seldezo.piston.save"), b -> confirm(false))
                .bounds(buttonX, buttonY, buttonWidth, 20).build());
        buttonX += buttonWidth + 4;
        if (this.existing) {
            addRenderableWidget(
                    Button.builder(Component.translatable("screen.seldezo.piston.remove"), b -> confirm(true))
                            .bounds(buttonX, buttonY, buttonWidth, 20).build());
            buttonX += buttonWidth + 4;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(buttonX, buttonY, buttonWidth, 20).build());
    }

    /**
     * Returns the next row's y so init can chain calls.
     */
    private int addRow(String key, double value, int left, int y) {
        EditBox box = new EditBox(this.font, left, y, FIELD_WIDTH, 18,
                Component.translatable("screen.seldezo.piston." + key));
        // Same whole-number formatting as the coupling screen; the integer grid count is widened
        // to double here.
        box.setValue(value == Math.rint(value) && Math.abs(value) < 1e9
                ? String.valueOf((long) value)
                : String.valueOf(value));
        addRenderableWidget(box);
        this.rows.add(new Row(key, box));
        return y + ROW_HEIGHT;
    }

    /**
     * Returns the fallback for text that Double.parseDouble rejects.
     */
    private double parse(int index, double fallback) {
        try {
            return Double.parseDouble(this.rows.get(index).box().getValue().trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Save and remove both send the full edited settings; only the remove flag differs.
     */
    private void confirm(boolean remove) {
        HydraulicSettings edited = new HydraulicSettings(
                parse(0, this.original.speed()),
                parse(1, this.original.minExtend()),
                parse(2, this.original.maxExtend()),
                parse(3, this.original.stiffness()),
                parse(4, this.original.damping()),
                parse(5, this.original.maxForce()),
                this.gridSnapBox.selected(),
                (int) Math.round(parse(6, this.original.gridSidePoints())),
                this.edgeSnapBox.selected()).sanitised();
        double target = this.originalTarget;
        // targetBox is only set in edit mode, so new-tool mode sends originalTarget.
        if (this.targetBox != null) {
            try {
                target = Double.parseDouble(this.targetBox.getValue().trim());
            } catch (NumberFormatException ignored) {
                // keep original
            }
        }
        PacketDistributor.sendToServer(
                new HydraulicApplyPayload(edited.save(), this.existing, remove, target));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title sits 96 above centre, one row above the first field.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 96, 0xFFFFFF);
        for (Row row : this.rows) {
            EditBox box = row.box();
            // Labels are right-aligned to end 8 px left of each box.
            graphics.drawString(this.font,
                    Component.translatable("screen.seldezo.piston." + row.labelKey()),
                    box.getX() - 8 - this.font.width(
                            Component.translatable("screen.seldezo.piston." + row.labelKey())),
                    box.getY() + 5, 0xB0B0B0);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the screen in single-player.
        return false;
    }
}
