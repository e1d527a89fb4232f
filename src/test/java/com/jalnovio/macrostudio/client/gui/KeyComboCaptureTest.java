/*
 * Unit tests of KeyComboCapture on its own. start takes a callback that gets the committed combo
 * and one that runs on cancel. Each handle method returns whether the event was taken. A combo is
 * committed only once every held input is up, and Escape (256) cancels the capture.
 */
package com.jalnovio.macrostudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.util.List;

import org.junit.jupiter.api.Test;

class KeyComboCaptureTest {

    private final KeyComboCapture capture = new KeyComboCapture();
    private List<TriggerInput> combo;
    private int cancels;

    private void start() {
        combo = null;
        capture.start(keys -> combo = keys, () -> cancels++);
    }

    @Test
    void commitsWhatWasHeldTogetherOnlyWhenAllIsReleased() {
        start();
        // A mouse release with nothing held, like the one that ends the click starting capture, is
        // taken without ending capture.
        assertTrue(capture.handleMouseReleased(0));
        assertTrue(capture.isCapturing());
        capture.handleKeyPressed(87);
        capture.handleMousePressed(1);
        // Pressing 87 again does not add it twice, and releasing it while the right button is
        // still held commits nothing.
        capture.handleKeyPressed(87);
        capture.handleKeyReleased(87);
        assertNull(combo);
        capture.handleMouseReleased(1);
        assertEquals(List.of(TriggerInput.key(87), TriggerInput.mouse(1)), combo);
        // After the commit, capture stops and no longer takes key presses.
        assertFalse(capture.isCapturing() || capture.handleKeyPressed(87));
    }

    @Test
    void escapeCancelsAndIsNeverPartOfACombo() {
        start();
        capture.handleKeyPressed(65);
        // Escape is taken, runs the cancel callback once and is never added to the combo. The
        // release of 65 that follows is no longer taken.
        assertTrue(capture.handleKeyPressed(256));
        assertEquals(1, cancels);
        assertFalse(capture.handleKeyReleased(65));
        assertNull(combo);

        // Capture can start again after a cancel, and a single key pressed and released commits
        // alone.
        start();
        capture.handleKeyPressed(66);
        capture.handleKeyReleased(66);
        assertEquals(List.of(TriggerInput.key(66)), combo);
    }
}
