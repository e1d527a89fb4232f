package com.jalnovio.macrostudio.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * Captures a simultaneous chord of keys/mouse buttons while a GUI is open.
 *
 * <p>Capture starts on {@link #start}, tracks held inputs independently of the
 * game's key map, and ends the instant <em>all</em> inputs are released — at
 * which point the full set that was held together is delivered as the combo.
 * This is what lets you record a mouse button + key (or any other mix)
 * simultaneously in a settings menu.</p>
 */
public class KeyComboCapture {
    private boolean active = false;
    /**
     * Keeps press order and ignores repeated presses of the same input.
     */
    private final LinkedHashSet<TriggerInput> heldDuringCapture = new LinkedHashSet<>();
    /**
     * Shrinks on release, while heldDuringCapture only grows until the combo is committed.
     */
    private final LinkedHashSet<TriggerInput> currentlyDown = new LinkedHashSet<>();

    private Consumer<List<TriggerInput>> onComplete;
    private Runnable onCancel;

    public void start(Consumer<List<TriggerInput>> onComplete, Runnable onCancel) {
        this.active = true;
        this.heldDuringCapture.clear();
        this.currentlyDown.clear();
        this.onComplete = onComplete;
        this.onCancel = onCancel;
    }

    public boolean isCapturing() {
        return active;
    }

    /** Returns true if the event should be consumed (we're capturing). */
    public boolean handleKeyPressed(int keyCode) {
        if (!active) return false;
        // Escape cancels and is never recorded as part of a combo.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            active = false;
            if (onCancel != null) onCancel.run();
            return true;
        }
        press(TriggerInput.key(keyCode));
        return true;
    }

    public boolean handleKeyReleased(int keyCode) {
        if (!active) return false;
        release(TriggerInput.key(keyCode));
        return true;
    }

    public boolean handleMousePressed(int button) {
        if (!active) return false;
        press(TriggerInput.mouse(button));
        return true;
    }

    public boolean handleMouseReleased(int button) {
        if (!active) return false;
        release(TriggerInput.mouse(button));
        return true;
    }

    private void press(TriggerInput input) {
        currentlyDown.add(input);
        heldDuringCapture.add(input);
    }

    private void release(TriggerInput input) {
        currentlyDown.remove(input);
        // An input that was pressed before start, such as the click that began the capture,
        // empties nothing when it is released and commits nothing.
        if (currentlyDown.isEmpty() && !heldDuringCapture.isEmpty()) {
            // Everything released — commit the combo that was held together.
            active = false;
            // Hands over a copy so the callback's list is not affected by the clear() in the next
            // start().
            if (onComplete != null) onComplete.accept(new ArrayList<>(heldDuringCapture));
        }
    }
}
