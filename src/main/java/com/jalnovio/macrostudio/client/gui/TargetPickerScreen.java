/*
 * Builds a non-pausing overlay with one button per TargetAction except SPRINT, filling columns top
 * to bottom and adding columns when the screen is too short for one. A pick hands the action to
 * the onPick callback and then reopens the parent screen. Cancel and Escape reopen the parent
 * without calling the callback.
 */
package com.jalnovio.macrostudio.client.gui;

import com.jalnovio.macrostudio.client.action.TargetAction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Picker overlay where the player chooses a {@link TargetAction}. Items flow across as many
 * columns as needed so every option fits.
 */
public class TargetPickerScreen extends Screen {

    private static final int ROW_HEIGHT = 20;
    private static final int TOP = 30;
    /**
     * Leaves room below the grid for the Cancel button, which sits 28 pixels above the bottom
     * edge.
     */
    private static final int BOTTOM_RESERVED = 34;
    private static final int COL_WIDTH = 172;
    private static final int COL_GAP = 8;

    private final Screen parent;
    private final TargetAction current;
    private final Consumer<TargetAction> onPick;

    public TargetPickerScreen(Screen parent, TargetAction current, Consumer<TargetAction> onPick) {
        super(Component.literal("Choose Target"));
        this.parent = parent;
        this.current = current;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        // SPRINT is not offered as a choice.
        List<TargetAction> items = new ArrayList<>();
        for (TargetAction t : TargetAction.values()) {
            if (t != TargetAction.SPRINT) {
                items.add(t);
            }
        }

        // Example: a height of 240 leaves 176 pixels, giving 8 rows; 20 items then need ceil(20/8)
        // = 3 columns, for a width of 3*172 + 2*8 = 532.
        int availableHeight = Math.max(60, this.height - TOP - BOTTOM_RESERVED);
        int rowsPerColumn = Math.max(1, availableHeight / ROW_HEIGHT);
        int columns = Math.max(1, (int) Math.ceil(items.size() / (double) rowsPerColumn));
        int totalWidth = columns * COL_WIDTH + (columns - 1) * COL_GAP;
        // The grid is centred, but x never goes below 6, so a grid wider than the screen starts at
        // the left and runs off the right edge.
        int startX = Math.max(6, this.width / 2 - totalWidth / 2);

        for (int i = 0; i < items.size(); i++) {
            TargetAction t = items.get(i);
            // Fills column-major: with 8 rows, index 9 lands in column 1, row 1.
            int col = i / rowsPerColumn;
            int row = i % rowsPerColumn;
            int x = startX + col * (COL_WIDTH + COL_GAP);
            int y = TOP + row * ROW_HEIGHT;

            boolean isCurrent = t == current;
            // The §a code turns the label green, with a check mark flagging the action passed in
            // as current.
            Component label = Component.literal((isCurrent ? "§a✓ " : "") + t.displayName());

            this.addRenderableWidget(Button.builder(label, b -> {
                onPick.accept(t);
                this.minecraft.gui.setScreen(parent);
            }).bounds(x, y, COL_WIDTH, 18).build());
        }

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"),
                b -> this.minecraft.gui.setScreen(parent))
                .bounds(this.width / 2 - 50, this.height - 28, 100, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        String title = "Choose Target";
        graphics.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 12, 0xFFFFFFFF, true);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape returns to the parent without calling onPick; other keys use the default
        // handling.
        if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            this.minecraft.gui.setScreen(parent);
            return true;
        }
        return super.keyPressed(event);
    }
}
