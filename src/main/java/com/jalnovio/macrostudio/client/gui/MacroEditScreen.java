package com.jalnovio.macrostudio.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;

import java.util.Collections;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Full editor for a {@link Macro} — name, trigger, loop toggle, and a reorderable step list.
 */
public class MacroEditScreen extends Screen {
    /**
     * Rows are 20 px controls spaced by a 4 px gap, so a plain step takes 24 px and a RUN step
     * takes 48 px.
     */
    private static final int ROW_H = 20;
    private static final int ROW_GAP = 4;
    /** Height of a plain (non-RUN) step row: one control row + gap. */
    private static final int SINGLE_ROW_HEIGHT = ROW_H + ROW_GAP;

    /**
     * Height of a RUN step row: a main control row plus a second row for the mode/
     * duration/sprint detail controls.
     */
    private static final int DOUBLE_ROW_HEIGHT = ROW_H + ROW_GAP + ROW_H + ROW_GAP;

    /**
     * Save and Cancel return here, except that a MacroStudioScreen parent is replaced by a new
     * instance.
     */
    private final Screen parent;
    private final Macro macro;
    /**
     * When true, save() adds the macro to ProfileManager.macros(). Cancel never adds it, so a new
     * macro is dropped.
     */
    private final boolean isNew;
    /** The macro as it was when the editor opened; cancel() puts it back in the profile. */
    private final Macro unedited;
    /**
     * While this is capturing, every key and mouse event below goes to it instead of the widgets.
     */
    private final KeyComboCapture keyCapture = new KeyComboCapture();

    private EditBox nameBox;
    private Button triggerButton;
    private int stepsTop;
    // Height available for step rows above the trailing "+"/Save/Cancel rows.
    private int stepsAvailableHeight;
    // Index of the first step currently scrolled into view; scrolling up/down moves this.
    private int scrollSteps = 0;

    public MacroEditScreen(Screen parent, Macro macro) {
        this(parent, macro, false);
    }

    public MacroEditScreen(Screen parent, Macro macro, boolean isNew) {
        super(Component.literal(isNew ? "New Macro" : "Edit Macro"));
        this.parent = parent;
        this.macro = macro;
        this.isNew = isNew;
        this.unedited = ProfileManager.copy(macro, Macro.class);
    }

    @Override
    protected void init() {
        // This runs again on every rebuild(). scrollSteps is a field, so the scroll position
        // survives rebuilds, and the name box keeps the name typed so far.
        int cx = this.width / 2;
        int y = 36;

        String name = nameBox != null ? nameBox.getValue() : macro.name;
        nameBox = new EditBox(this.font, cx - 150, y, 150, 20, Component.literal("Name"));
        nameBox.setValue(name);
        nameBox.setMaxLength(48);
        addRenderableWidget(nameBox);

        // Clicking starts capturing a key/mouse combo to use as the trigger.
        triggerButton = Button.builder(triggerLabel(), b -> {
            // On success the combo becomes the trigger. On cancel only the label is restored and
            // triggerKeys stays unchanged.
            keyCapture.start(combo -> {
                macro.triggerKeys = combo;
                triggerButton.setMessage(triggerLabel());
            }, () -> triggerButton.setMessage(triggerLabel()));
            triggerButton.setMessage(Component.literal("Hold your key/mouse combo... (Esc to cancel)"));
        }).bounds(cx + 6, y, 144, 20).build();
        addRenderableWidget(triggerButton);

        y += 24;

        addRenderableWidget(Button.builder(Component.literal("Loop: " + (macro.loop ? "ON" : "OFF")),
                b -> { macro.loop = !macro.loop; rebuild(); })
                .bounds(cx - 150, y, 100, 20).build());

        y += 28;

        stepsTop = y;
        // Leave the step list scrollable instead of overflowing off-screen.
        // Reserve room at the bottom for the +Run/+Tap/+Wait row plus the
        // Save/Cancel row, both anchored relative to the bottom edge.
        int bottomReserved = 68;
        // The step list gets at least one plain row. With height 240: stepsTop = 36+24+28 = 88, so
        // 240-88-68 = 84 px, which fits three plain rows or one RUN row.
        stepsAvailableHeight = Math.max(ROW_H + ROW_GAP, this.height - stepsTop - bottomReserved);
        // Steps may have changed since the last layout, so the index is re-clamped before rows are
        // built.
        scrollSteps = clampScroll(scrollSteps);
        // buildStepRows returns at least one row's height, so the add buttons keep their place
        // even with no steps.
        int listBottom = stepsTop + buildStepRows(cx);

        int addY = listBottom + 6;
        addRenderableWidget(Button.builder(Component.literal("+ Run"), b -> {
            // New steps go at the end. The scroll index is only clamped, not moved to show the new
            // step.
            macro.steps.add(Macro.Step.run(TargetAction.FORWARD));
            scrollSteps = clampScroll(scrollSteps);
            rebuild();
        }).bounds(cx - 150, addY, 70, 20).build());
        addRenderableWidget(Button.builder(Component.literal("+ Tap"), b -> {
            macro.steps.add(Macro.Step.tap(TargetAction.HOTBAR_1));
            scrollSteps = clampScroll(scrollSteps);
            rebuild();
        }).bounds(cx - 76, addY, 70, 20).build());
        addRenderableWidget(Button.builder(Component.literal("+ Wait"), b -> {
            macro.steps.add(Macro.Step.wait(10.0, TimeUnit.TICKS));
            scrollSteps = clampScroll(scrollSteps);
            rebuild();
        }).bounds(cx - 2, addY, 70, 20).build());

        // Save and Cancel are anchored to the bottom edge, independent of the list. bottomReserved
        // keeps the list clear of them.
        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(cx - 100, this.height - 28, 96, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> cancel())
                .bounds(cx + 4, this.height - 28, 96, 20).build());
    }

    /**
     * Lays out as many step rows as fit within {@link #stepsAvailableHeight}, starting at
     * {@link #scrollSteps}, and adds ▲/▼ scroll buttons when the list overflows.
     *
     * @return the pixel height the built rows used, at least one single row's height.
     */
    private int buildStepRows(int cx) {
        int usedHeight = 0;
        int shownCount = 0;
        int idx = scrollSteps;
        while (idx < macro.steps.size()) {
            Macro.Step step = macro.steps.get(idx);
            int rowHeight = (step.type == Macro.StepType.RUN) ? DOUBLE_ROW_HEIGHT : SINGLE_ROW_HEIGHT;
            // Always render at least one row so the list can't end up unreachable.
            if (usedHeight + rowHeight > stepsAvailableHeight && shownCount > 0) break;
            buildStepRow(cx, stepsTop + usedHeight, idx, step);
            usedHeight += rowHeight;
            shownCount++;
            idx++;
        }

        boolean canScrollUp = scrollSteps > 0;
        // True only when the loop stopped early because the space was full.
        boolean canScrollDown = idx < macro.steps.size();
        if (canScrollUp || canScrollDown) {
            if (canScrollUp) {
                addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                    scrollSteps = clampScroll(scrollSteps - 1);
                    rebuild();
                }).bounds(cx + 94, stepsTop, 56, 18).build());
            }
            if (canScrollDown) {
                addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                    scrollSteps = clampScroll(scrollSteps + 1);
                    rebuild();
                }).bounds(cx + 94, stepsTop + Math.max(usedHeight - 18, 0), 56, 18).build());
            }
        }

        return Math.max(usedHeight, SINGLE_ROW_HEIGHT);
    }

    private void buildStepRow(int cx, int rowY, int idx, Macro.Step step) {
        // The label number is 1-based; idx stays the 0-based index into macro.steps.
        final int stepIndex = idx + 1;

        // Each click cycles the type WAIT -> RUN -> TAP -> WAIT (see cycleStepType).
        addRenderableWidget(Button.builder(Component.literal(stepIndex + ". " + step.type),
                b -> { cycleStepType(step); rebuild(); })
                .bounds(cx - 150, rowY, 60, 20).build());

        switch (step.type) {
            case WAIT:
                final EditBox amountBox = new EditBox(this.font, cx - 84, rowY, 52, 20, Component.literal("Amount"));
                amountBox.setValue(formatAmount(step.waitAmount));
                amountBox.setMaxLength(8);
                // The filter accepts digits with at most one dot: "", ".", "1.5" and "2." pass,
                // "1.2.3" is rejected.
                amountBox.setFilter(s -> s.isEmpty() || s.matches("\\d*\\.?\\d*"));
                amountBox.setResponder(s -> {
                    try {
                        // An empty box or a lone "." keeps the previous amount. Anything below
                        // 0.05 is stored as 0.05, so typing "0" stores 0.05 while the box still
                        // shows "0".
                        if (!s.isEmpty() && !s.equals(".")) step.waitAmount = Math.max(0.05, Double.parseDouble(s));
                    } catch (NumberFormatException ignored) {}
                });
                addRenderableWidget(amountBox);
                addRenderableWidget(Button.builder(Component.literal(step.waitUnit.label),
                        b -> {
                            // Convert from the old unit before replacing it, because convert is
                            // called on the current unit. Swapping these lines would convert from
                            // the wrong unit.
                            TimeUnit newUnit = step.waitUnit.next();
                            step.waitAmount = Math.max(0.05, round2(step.waitUnit.convert(step.waitAmount, newUnit)));
                            step.waitUnit = newUnit;
                            rebuild();
                        })
                        .bounds(cx - 28, rowY, 60, 20).build());
                break;
            case TAP:
            case RUN:
                // Tap stays one line; Run gets its detail controls on a second row
                // (see buildRunDetailRow).
                addRenderableWidget(Button.builder(Component.literal(step.target.displayName()),
                        b -> minecraft.gui.setScreen(new TargetPickerScreen(this, step.target, t -> step.target = t)))
                        .bounds(cx - 84, rowY, 116, 20).build());
                break;
        }

        // idx is the absolute index into macro.steps, not the row's position on screen.
        addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
            // The first step's up button does nothing.
            if (idx > 0) { Collections.swap(macro.steps, idx, idx - 1); rebuild(); }
        }).bounds(cx + 40, rowY, 18, 20).build());
        addRenderableWidget(Button.builder(Component.literal("X"), b -> {
            macro.steps.remove(idx);
            // Re-clamp after removal. For example, deleting the only step leaves size 0 and scroll
            // 0.
            scrollSteps = clampScroll(scrollSteps);
            rebuild();
        }).bounds(cx + 60, rowY, 18, 20).build());

        if (step.type == Macro.StepType.RUN) {
            // The detail row starts one control row plus gap lower, which is why RUN steps count
            // DOUBLE_ROW_HEIGHT.
            buildRunDetailRow(cx, rowY + ROW_H + ROW_GAP, step);
        }
    }

    /**
     * Second row for a RUN step's hold/spam/duration/sprint controls.
     */
    private void buildRunDetailRow(int cx, int rowY, Macro.Step step) {
        // For click-based targets only a note is shown. runMode, duration and sprint are left as
        // they are.
        if (step.target.isClickBased()) {
            // Read-only note directing the user to the Tap step type instead of
            // showing HOLD/SPAM/duration controls for a click-based target.
            addRenderableWidget(Button.builder(
                    Component.literal("§8Click-based target - use Tap instead of Run for this"),
                    b -> {})
                    .bounds(cx - 150, rowY, 260, 20).build());
            return;
        }

        int x = cx - 150;
        // Switching mode rebuilds, which shows or hides the SPAM interval controls.
        addRenderableWidget(Button.builder(Component.literal(step.runMode.toString()),
                b -> { step.runMode = (step.runMode == InputAction.Mode.HOLD) ? InputAction.Mode.SPAM : InputAction.Mode.HOLD; rebuild(); })
                .bounds(x, rowY, 56, 20).build());
        x += 60;

        final EditBox durationBox = new EditBox(this.font, x, rowY, 46, 20, Component.literal("Duration"));
        durationBox.setValue(formatAmount(step.durationAmount));
        durationBox.setMaxLength(8);
        durationBox.setFilter(s -> s.isEmpty() || s.matches("\\d*\\.?\\d*"));
        durationBox.setResponder(s -> {
            try {
                if (!s.isEmpty() && !s.equals(".")) step.durationAmount = Math.max(0.05, Double.parseDouble(s));
            } catch (NumberFormatException ignored) {}
        });
        addRenderableWidget(durationBox);
        x += 48;
        addRenderableWidget(Button.builder(Component.literal(step.durationUnit.label), b -> {
            TimeUnit newUnit = step.durationUnit.next();
            step.durationAmount = Math.max(0.05, round2(step.durationUnit.convert(step.durationAmount, newUnit)));
            step.durationUnit = newUnit;
            rebuild();
        }).bounds(x, rowY, 54, 20).build());
        x += 56;

        // The interval fields exist only in SPAM mode and use the same 0.05 minimum as the other
        // amounts.
        if (step.runMode == InputAction.Mode.SPAM) {
            final EditBox intervalBox = new EditBox(this.font, x, rowY, 38, 20, Component.literal("Interval"));
            intervalBox.setValue(formatAmount(step.spamIntervalAmount));
            intervalBox.setMaxLength(6);
            intervalBox.setFilter(s -> s.isEmpty() || s.matches("\\d*\\.?\\d*"));
            intervalBox.setResponder(s -> {
                try {
                    if (!s.isEmpty() && !s.equals(".")) step.spamIntervalAmount = Math.max(0.05, Double.parseDouble(s));
                } catch (NumberFormatException ignored) {}
            });
            addRenderableWidget(intervalBox);
            x += 40;
            addRenderableWidget(Button.builder(Component.literal(step.spamIntervalUnit.label), b -> {
                TimeUnit newUnit = step.spamIntervalUnit.next();
                step.spamIntervalAmount = Math.max(0.05, round2(step.spamIntervalUnit.convert(step.spamIntervalAmount, newUnit)));
                step.spamIntervalUnit = newUnit;
                rebuild();
            }).bounds(x, rowY, 44, 20).build());
            x += 48;
        }

        // The sprint toggle is offered only for movement targets.
        if (step.target.isMovement()) {
            addRenderableWidget(Button.builder(Component.literal("Sprint: " + (step.sprint ? "ON" : "OFF")),
                    b -> { step.sprint = !step.sprint; rebuild(); })
                    .bounds(x, rowY, 76, 20).build());
        }
    }

    /** Clamps a scroll index to the range of existing steps. */
    private int clampScroll(int value) {
        // The valid range is [0, size-1], or 0 when there are no steps. Scrolling can continue
        // until only the last step is at the top.
        return Math.max(0, Math.min(value, Math.max(0, macro.steps.size() - 1)));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling down (negative) moves toward later steps; up (positive) back toward the start.
        int step = (scrollY < 0) ? 1 : -1;
        int newScroll = clampScroll(scrollSteps + step);
        // The event is consumed only when the index actually moved; otherwise it goes to the
        // default handling.
        if (newScroll != scrollSteps) {
            scrollSteps = newScroll;
            rebuild();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void cycleStepType(Macro.Step step) {
        switch (step.type) {
            case WAIT:
                step.type = Macro.StepType.RUN;
                // Coming from WAIT advances the target to the next one, or FORWARD if it has none.
                // Repeated cycling therefore changes the target each round.
                step.target = (step.target == null) ? TargetAction.FORWARD : step.target.next();
                break;
            case TAP:
                step.type = Macro.StepType.WAIT;
                // Leaving TAP resets the wait to 10 ticks; the target field is kept.
                step.waitAmount = 10;
                step.waitUnit = TimeUnit.TICKS;
                break;
            case RUN:
                step.type = Macro.StepType.TAP;
                if (step.target == null) step.target = TargetAction.HOTBAR_1;
                break;
        }
    }

    /** Shows "5" instead of "5.0" for whole numbers, rounds to two decimals otherwise. */
    private static String formatAmount(double d) {
        // Examples: 5.0 gives "5", 2.345 gives "2.35".
        return (d == Math.floor(d)) ? Integer.toString((int) d) : String.valueOf(Math.round(d * 100.0) / 100.0);
    }

    private static double round2(double d) {
        // Example: 1.666 becomes 1.67.
        return Math.round(d * 100.0) / 100.0;
    }

    private Component triggerLabel() {
        return Component.literal("Trigger: " + macro.triggerKeyName());
    }

    /**
     * All widgets are recreated from the model. Text is kept because each responder has already
     * written it into the step, and init() carries the name box's text over.
     */
    private void rebuild() {
        clearWidgets();
        init();
    }

    private void save() {
        // A blank name is saved as "Macro".
        macro.name = nameBox.getValue().isBlank() ? "Macro" : nameBox.getValue();
        // Existing macros are edited in place, so only new ones need adding. Cancel swaps an
        // existing one back for its unedited copy.
        if (isNew) ProfileManager.macros().add(macro);
        ProfileManager.save();
        // A new MacroStudioScreen is built so its lists and scroll bounds reflect the saved
        // changes.
        minecraft.gui.setScreen(parent instanceof MacroStudioScreen ? new MacroStudioScreen() : parent);
    }

    private void cancel() {
        if (!isNew) ProfileManager.macros().set(ProfileManager.macros().indexOf(macro), unedited);
        minecraft.gui.setScreen(parent instanceof MacroStudioScreen ? new MacroStudioScreen() : parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Because capture is checked first, Esc during capture goes to the capture rather than
        // closing the editor.
        if (keyCapture.isCapturing()) return keyCapture.handleKeyPressed(event.key());
        // Escape cancels the editor the same way the Cancel button does.
        if (event.key() == InputConstants.KEY_ESCAPE) { cancel(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (keyCapture.isCapturing()) return keyCapture.handleKeyReleased(event.key());
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks during capture feed the combo and never reach the buttons.
        if (keyCapture.isCapturing()) return keyCapture.handleMousePressed(event.button());
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (keyCapture.isCapturing()) return keyCapture.handleMouseReleased(event.button());
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 12, 0xFFFFFFFF, true);
        // The step count header sits 12 px above the first step row.
        graphics.text(this.font, "Steps (" + macro.steps.size() + ")", this.width / 2 - 150, stepsTop - 12, 0xFFAAAAAA, true);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
