/*
 * Lets the player change one InputAction in place and then either keep or undo the change. init()
 * lays out the widgets from the action's current fields. Each toggle or unit button edits the
 * action and calls rebuild(), so the spam interval, auto-sprint and run duration rows appear only
 * when the mode and target allow them. A snapshot taken in the constructor lets cancel() restore
 * an existing action, while save() adds a new action to the profile list and writes the profile.
 * While the KeyComboCapture is active, every key and mouse event goes to it instead of the
 * widgets, and its callbacks write the trigger combo and relabel the trigger button.
 */
package com.jalnovio.macrostudio.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Edits a single input action: name, target, mode, spam interval, auto-sprint toggle,
 * run duration, and the trigger key combo.
 */
public class InputActionEditScreen extends Screen {
    private final Screen parent;
    private final InputAction action;
    /**
     * True when the action is not yet in ProfileManager.actions(); save() then appends it, and
     * cancel() leaves the list alone, so the new action is simply dropped.
     */
    private final boolean isNew;
    /** The action as it was when the editor opened; cancel() puts it back in the profile. */
    private final InputAction unedited;
    /**
     * Shared by the trigger button and the four input overrides; while it is capturing, those
     * overrides send every key and mouse event to it.
     */
    private final KeyComboCapture keyCapture = new KeyComboCapture();

    private EditBox nameBox;
    private Button triggerButton;
    /**
     * Y position of the ticks line drawn under the interval row; init() sets it to -1 when the
     * mode is not SPAM, so rendering skips that line.
     */
    private int intervalInfoY = -1;

    /**
     * Opens an editor for an action that is already in the profile list.
     */
    public InputActionEditScreen(Screen parent, InputAction action) {
        this(parent, action, false);
    }

    public InputActionEditScreen(Screen parent, InputAction action, boolean isNew) {
        super(Component.literal(isNew ? "New Action" : "Edit Action"));
        this.parent = parent;
        this.action = action;
        this.isNew = isNew;
        // Taken before any widget can change the action, so it holds the state to return to on
        // cancel.
        this.unedited = ProfileManager.copy(action, InputAction.class);
    }

    @Override
    protected void init() {
        // Every widget is built from the current action fields, so rebuild() can clear and call
        // this again to change the layout. The name box keeps the name typed so far, which only
        // save() stores.
        int cx = width / 2;
        int y = 40;

        // On the first init nameBox is still null, so the box starts from action.name.
        String name = nameBox != null ? nameBox.getValue() : action.name;
        nameBox = new EditBox(font, cx - 100, y, 200, 20, Component.literal("Name"));
        nameBox.setValue(name);
        nameBox.setMaxLength(48);
        addRenderableWidget(nameBox);
        y += 28;

        // Target picker (opens a separate picker screen)
        addRenderableWidget(Button.builder(
                Component.literal("Action: " + action.target.displayName() + " §8(click to choose)"),
                b -> minecraft.gui.setScreen(new TargetPickerScreen(this, action.target, chosen -> action.target = chosen)))
                .bounds(cx - 100, y, 200, 20).build());
        y += 24;

        // Mode button toggles between Hold and Spam.
        addRenderableWidget(Button.builder(Component.literal(action.target.isClickBased()
                        ? "Mode: " + action.mode + " §8(Hold = single click)"
                        : "Mode: " + action.mode), b -> {
            // Flipping the mode changes which rows exist, so the whole layout is rebuilt.
            action.mode = action.mode == InputAction.Mode.HOLD ? InputAction.Mode.SPAM : InputAction.Mode.HOLD;
            rebuild();
        }).bounds(cx - 100, y, 200, 20).build());
        y += 24;

        // SPAM interval: "[N] [unit]"
        if (action.mode == InputAction.Mode.SPAM) {
            EditBox amountBox = new EditBox(font, cx - 100, y, 120, 20, Component.literal("Interval"));
            amountBox.setValue(formatAmount(action.intervalAmount));
            amountBox.setMaxLength(8);
            // The filter accepts only digits with at most one dot, such as "12", ".5" or "3.". The
            // responder ignores "" and "." and keeps the previous amount, and a typed value below
            // 0.05, such as "0.01", is stored as 0.05.
            amountBox.setFilter(s -> s.isEmpty() || s.matches("\\d*\\.?\\d*"));
            amountBox.setResponder(s -> {
                try {
                    if (!s.isEmpty() && !s.equals(".")) action.intervalAmount = Math.max(0.05, Double.parseDouble(s));
                } catch (NumberFormatException ignored) {}
            });
            addRenderableWidget(amountBox);
            addRenderableWidget(Button.builder(Component.literal(action.intervalUnit.label), b -> {
                TimeUnit newUnit = action.intervalUnit.next();
                // Convert is called on the old unit before the unit is replaced, and the result is
                // rounded to two decimals and kept at the 0.05 floor.
                action.intervalAmount = Math.max(0.05, round2(action.intervalUnit.convert(action.intervalAmount, newUnit)));
                action.intervalUnit = newUnit;
                rebuild();
            }).bounds(cx + 24, y, 76, 20).build());
            y += 24;
            // Remembers where the tick count is drawn, just under this row; the extra 16 pixels
            // leave room for it.
            intervalInfoY = y;
            y += 16;
        } else {
            intervalInfoY = -1;
        }
        y += 4;

        // Auto-sprint toggle (movement targets only)
        if (action.target.isMovement()) {
            addRenderableWidget(Button.builder(Component.literal("Auto-Sprint: " + (action.autoSprint ? "ON" : "OFF")), b -> {
                action.autoSprint = !action.autoSprint;
                rebuild();
            }).bounds(cx - 100, y, 200, 20).build());
            y += 24;
        }

        // Run duration (non-click targets only); the button cycles through preset durations
        if (!action.target.isClickBased()) {
            // An amount of 0 or less means the action runs until toggled off.
            addRenderableWidget(Button.builder(Component.literal("Run for: " + (action.runDurationAmount <= 0
                    ? "Until toggled off" : formatAmount(action.runDurationAmount) + " " + action.runDurationUnit.label)), b -> {
                // Each click moves to the next preset: from off to 5 seconds, from seconds under
                // 20 to 30 seconds, from any unit other than minutes to 1 minute, and from minutes
                // back to off. Starting from off, clicks give 5 s, 30 s, 1 min, then off again.
                if (action.runDurationAmount <= 0) { action.runDurationAmount = 5; action.runDurationUnit = TimeUnit.SECONDS; }
                else if (action.runDurationUnit == TimeUnit.SECONDS && action.runDurationAmount < 20) { action.runDurationAmount = 30; }
                else if (action.runDurationUnit != TimeUnit.MINUTES) { action.runDurationAmount = 1; action.runDurationUnit = TimeUnit.MINUTES; }
                else action.runDurationAmount = 0;
                rebuild();
            }).bounds(cx - 100, y, 200, 20).build());
            y += 24;

            // The typed duration box exists only while a finite duration is set, and its responder
            // keeps the 0.05 floor, so typing "0" stores 0.05 rather than switching to until
            // toggled off.
            if (action.runDurationAmount > 0) {
                EditBox durationBox = new EditBox(font, cx - 100, y, 120, 20, Component.literal("Duration"));
                durationBox.setValue(formatAmount(action.runDurationAmount));
                durationBox.setMaxLength(8);
                durationBox.setFilter(s -> s.isEmpty() || s.matches("\\d*\\.?\\d*"));
                durationBox.setResponder(s -> { try { if (!s.isEmpty() && !s.equals(".")) action.runDurationAmount = Math.max(0.05, Double.parseDouble(s)); } catch (NumberFormatException ignored) {} });
                addRenderableWidget(durationBox);
                addRenderableWidget(Button.builder(Component.literal(action.runDurationUnit.label), b -> {
                    TimeUnit newUnit = action.runDurationUnit.next();
                    // The floor keeps a short run from rounding to 0, which would mean "until
                    // toggled off".
                    action.runDurationAmount = Math.max(0.05, round2(action.runDurationUnit.convert(action.runDurationAmount, newUnit)));
                    action.runDurationUnit = newUnit;
                    rebuild();
                }).bounds(cx + 24, y, 76, 20).build());
                y += 24;
            }
            y += 4;
        } else {
            // Click-based targets have no duration row, so any stored duration is cleared to 0
            // here.
            action.runDurationAmount = 0;
        }

        // Trigger key capture
        triggerButton = Button.builder(triggerLabel(), b -> {
            // On completion the captured combo replaces the trigger keys and the label shows the
            // new name; on Esc only the label is restored and the old keys stay.
            keyCapture.start(keys -> {
                action.triggerKeys = keys;
                triggerButton.setMessage(triggerLabel());
            }, () -> triggerButton.setMessage(triggerLabel()));
            // Set after start() so the prompt shows while the capture waits; either callback later
            // overwrites it.
            triggerButton.setMessage(Component.literal("Hold your key/mouse combo... (Esc to cancel)"));
        }).bounds(cx - 100, y, 200, 20).build();
        addRenderableWidget(triggerButton);
        y += 28;

        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(cx - 100, y, 96, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> cancel())
                .bounds(cx + 4, y, 96, 20).build());
    }

    private static String formatAmount(double v) {
        // Whole numbers print without a decimal part, so 5.0 shows as "5"; other values are
        // rounded to two decimals, so 0.333 shows as "0.33".
        return v == Math.floor(v) ? Integer.toString((int) v) : String.valueOf(Math.round(v * 100.0) / 100.0);
    }

    private static double round2(double v) {
        // Rounds to two decimals, so 0.0833 becomes 0.08.
        return Math.round(v * 100.0) / 100.0;
    }

    private Component triggerLabel() {
        return Component.literal("Trigger: " + action.triggerKeyName());
    }

    private void rebuild() {
        // Clearing first stops the old widgets from staying beside the new ones; fields such as
        // nameBox survive, so typed text carries over.
        clearWidgets();
        init();
    }

    private void save() {
        // A blank name falls back to the target's display name.
        action.name = nameBox.getValue().isBlank() ? action.target.displayName() : nameBox.getValue();
        // Only new actions are appended; an existing one is already in the list and was edited in
        // place.
        if (isNew) ProfileManager.actions().add(action);
        ProfileManager.save();
        // A MacroStudioScreen parent is replaced by a freshly built one.
        minecraft.gui.setScreen(parent instanceof MacroStudioScreen ? new MacroStudioScreen() : parent);
    }

    private void cancel() {
        // Edits were made in place, so an existing action is swapped back for its unedited copy.
        if (!isNew) ProfileManager.actions().set(ProfileManager.actions().indexOf(action), unedited);
        // New actions need no undo, because save() is the only place they are added.
        minecraft.gui.setScreen(parent instanceof MacroStudioScreen ? new MacroStudioScreen() : parent);
    }

    // --- capture plumbing ---

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Capture is checked first, so Esc while recording cancels just the capture; Esc at any
        // other time cancels the whole edit and restores the snapshot.
        if (keyCapture.isCapturing()) return keyCapture.handleKeyPressed(event.key());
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
        // While capturing, a click is recorded as part of the combo and not passed on, so it
        // cannot press Save or any other button.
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
        graphics.text(font, title, width / 2 - font.width(title) / 2, 16, 0xFFFFFFFF, true);

        if (intervalInfoY >= 0) {
            // Shows the interval as converted by the action's intervalTicks(); it is redrawn every
            // frame, so it follows typed changes without a rebuild.
            graphics.text(font, "= " + action.intervalTicks() + " ticks between presses",
                    width / 2 - 100, intervalInfoY, 0xFFAAAAAA, true);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while this editor is open.
        return false;
    }
}
