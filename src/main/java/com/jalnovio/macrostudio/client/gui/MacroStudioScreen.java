/*
 * Shows two scrollable columns read live from ProfileManager: input actions on the left and macros
 * on the right. Each row opens that entry's edit screen with this screen as parent, and its X
 * button deletes the entry, saves and rebuilds. Every change rebuilds the whole screen: rebuild()
 * clears the widgets and reruns init(), which works out visibleRows from the current height and
 * clamps both scroll offsets to the current list sizes. The scroll offsets are fields, so they
 * survive rebuilds, and closing the screen saves the profile.
 */
package com.jalnovio.macrostudio.client.gui;

import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Main hub for managing profiles — left column is the input-action presets (HOLD/SPAM),
 * right column is the macro sequences. Both lists show as many rows as fit on screen
 * and scroll with the mouse wheel or ▲/▼ buttons when they grow long.
 */
public class MacroStudioScreen extends Screen {
    private static final int ROW_HEIGHT = 22;
    private static final int LIST_TOP = 34;
    private static final int BOTTOM_RESERVED = 60; // space below the list for the +Add and Done buttons

    // Derived each init() from the actual screen height so taller windows show more
    // rows and short/resized ones show fewer (instead of overflowing off-screen).
    private int visibleRows = 8;

    private int scrollActions = 0;
    private int scrollMacros = 0;

    public MacroStudioScreen() {
        super(Component.literal("Macro Studio"));
    }

    @Override
    protected void init() {
        int leftX = this.width / 2 - 178;
        int rightX = this.width / 2 + 6;

        int available = this.height - LIST_TOP - BOTTOM_RESERVED;
        // For example, a height of 300 gives 300 - 34 - 60 = 206, and 206 / 22 = 9 rows. Results
        // are clamped to 3..14, so a very short window still shows 3 rows, even if that overflows.
        visibleRows = Math.max(3, Math.min(14, available / ROW_HEIGHT));

        List<InputAction> actions = ProfileManager.actions();
        List<Macro> macros = ProfileManager.macros();

        // The clamp runs before any rows are built. A list that shrank, or fewer visible rows
        // after a resize, would otherwise leave the start index past the last full page.
        scrollActions = clampScroll(scrollActions, actions.size());
        scrollMacros = clampScroll(scrollMacros, macros.size());

        buildActionsColumn(leftX, actions);
        buildMacrosColumn(rightX, macros);

        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(this.width / 2 - 50, this.height - 28, 100, 20).build());
    }

    private void buildActionsColumn(int x, List<InputAction> actions) {
        // listBottom depends only on visibleRows, not on how many rows are filled. The scroll and
        // +Add buttons stay in the same place however many entries exist.
        int listBottom = LIST_TOP + visibleRows * ROW_HEIGHT;
        int start = scrollActions;
        int end = Math.min(actions.size(), start + visibleRows);

        for (int i = start; i < end; i++) {
            final InputAction action = actions.get(i);
            // Rows are placed by their offset from the first visible index, so the row at index
            // start always sits at LIST_TOP.
            int y = LIST_TOP + (i - start) * ROW_HEIGHT;
            String status = action.active ? "§a[ON] " : "§7[off] ";
            addRenderableWidget(Button.builder(Component.literal(status + action.name + " §8(" + action.triggerKeyName() + ")"),
                    b -> minecraft.gui.setScreen(new InputActionEditScreen(this, action)))
                    .bounds(x, y, 130, 20).build());
            addRenderableWidget(Button.builder(Component.literal("X"), b -> {
                // Removes the entry from the live profile list and saves at once. The rebuild then
                // re-clamps scrollActions, so deleting on the last page pulls the window back.
                actions.remove(action);
                ProfileManager.save();
                rebuild();
            }).bounds(x + 134, y, 20, 20).build());
        }

        // Simple scroll controls — only shown when there's actually more than one page.
        if (actions.size() > visibleRows) {
            // These buttons only appear when the list is longer than one page. At either end
            // clampScroll returns the same value, so a click just rebuilds with no visible change.
            addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                scrollActions = clampScroll(scrollActions - 1, actions.size()); rebuild();
            }).bounds(x + 158, LIST_TOP, 16, 20).build());
            // Placed at the last visible row's y plus 2, so it lines up with the bottom of the
            // page.
            addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                scrollActions = clampScroll(scrollActions + 1, actions.size()); rebuild();
            }).bounds(x + 158, listBottom - ROW_HEIGHT + 2, 16, 20).build());
        }

        addRenderableWidget(Button.builder(Component.literal("+ Add Action"), b -> {
            // The new action is only handed to the editor with isNew set. It is not put in the
            // actions list here.
            InputAction fresh = new InputAction(ProfileManager.newId(), "New Action", TargetAction.FORWARD, InputAction.Mode.HOLD, 5.0, TimeUnit.TICKS);
            minecraft.gui.setScreen(new InputActionEditScreen(this, fresh, true));
        }).bounds(x, listBottom + 4, 154, 20).build());
    }

    private void buildMacrosColumn(int x, List<Macro> macros) {
        int listBottom = LIST_TOP + visibleRows * ROW_HEIGHT;
        int start = scrollMacros;
        int end = Math.min(macros.size(), start + visibleRows);

        for (int i = start; i < end; i++) {
            final Macro macro = macros.get(i);
            int y = LIST_TOP + (i - start) * ROW_HEIGHT;
            String status = macro.running ? "§a[RUN] " : "§7[idle] ";
            addRenderableWidget(Button.builder(Component.literal(status + macro.name + " §8(" + macro.triggerKeyName() + ")"),
                    b -> minecraft.gui.setScreen(new MacroEditScreen(this, macro)))
                    .bounds(x, y, 130, 20).build());
            addRenderableWidget(Button.builder(Component.literal("X"), b -> {
                // reset() is called while the macro is still in the list, then it is removed and
                // the profile saved.
                macro.reset();
                macros.remove(macro);
                ProfileManager.save();
                rebuild();
            }).bounds(x + 134, y, 20, 20).build());
        }

        if (macros.size() > visibleRows) {
            addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                scrollMacros = clampScroll(scrollMacros - 1, macros.size()); rebuild();
            }).bounds(x + 158, LIST_TOP, 16, 20).build());
            addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                scrollMacros = clampScroll(scrollMacros + 1, macros.size()); rebuild();
            }).bounds(x + 158, listBottom - ROW_HEIGHT + 2, 16, 20).build());
        }

        addRenderableWidget(Button.builder(Component.literal("+ Add Macro"), b -> {
            Macro fresh = new Macro(ProfileManager.newId(), "New Macro", false);
            // The editor adds and removes steps directly on macro.steps, so a new macro needs a
            // mutable list. Its isNew flag makes the editor's save() add it to the profile and its
            // cancel() leave the list alone.
            fresh.steps = new ArrayList<>();
            minecraft.gui.setScreen(new MacroEditScreen(this, fresh, true));
        }).bounds(x, listBottom + 4, 154, 20).build());
    }

    /**
     * Limits scrolling so the last page stays full. For 10 entries and 8 visible rows the range is
     * 0..2, and any list of 8 or fewer pins it to 0.
     */
    private int clampScroll(int value, int size) {
        int max = Math.max(0, size - visibleRows);
        return Math.max(0, Math.min(value, max));
    }

    private void rebuild() {
        clearWidgets();
        init();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The cursor's side of the screen centre picks which list scrolls. Negative scrollY (wheel
        // down) moves one entry later. The method returns true even when the offset doesn't
        // change, so the event never reaches super.
        int mid = this.width / 2;
        int step = (scrollY < 0) ? 1 : -1;
        if (mouseX < mid) {
            int size = ProfileManager.actions().size();
            int newScroll = clampScroll(scrollActions + step, size);
            if (newScroll != scrollActions) { scrollActions = newScroll; rebuild(); }
            return true;
        } else {
            int size = ProfileManager.macros().size();
            int newScroll = clampScroll(scrollMacros + step, size);
            if (newScroll != scrollMacros) { scrollMacros = newScroll; rebuild(); }
            return true;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        String title = "Macro Studio";
        graphics.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 12, 0xFFFFFFFF, true);

        List<InputAction> actions = ProfileManager.actions();
        List<Macro> macros = ProfileManager.macros();
        // The counts are read from the profile lists on every frame, so they follow deletions
        // without waiting for a rebuild.
        graphics.text(this.font, "Hold / Spam Actions (" + actions.size() + ")", this.width / 2 - 178, LIST_TOP - 12, 0xFFAAAAAA, true);
        graphics.text(this.font, "Macros (" + macros.size() + ")", this.width / 2 + 6, LIST_TOP - 12, 0xFFAAAAAA, true);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Saving before super.onClose() also persists any scroll-unrelated changes made through
        // this hub, such as deletions, one more time on exit.
        ProfileManager.save();
        super.onClose();
    }
}
