/*
 * Drives the action editor with clicks on drawn labels and EditBox values, and checks what ends up
 * in the InputAction, the list screen and the profile file. Each test starts the client, opens the
 * Macro Studio screen and clicks "+ Add Action", so a new-action editor is open. editExisting
 * swaps in an editor on an action that is not in the profile list, so its fields can be read
 * directly. editing returns the first saved action, or null when none was saved.
 */
package com.jalnovio.macrostudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.Play;
import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;
import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputActionEditScreenTest {

    @TempDir
    Path gameDir;

    @BeforeEach
    void openANewAction() {
        Main.start(gameDir);
        Play.MC.gui.setScreen(new MacroStudioScreen());
        Play.click("+ Add Action");
    }

    private static InputAction editExisting() {
        InputAction action = new InputAction("a", "Walk", TargetAction.FORWARD, InputAction.Mode.HOLD, 5, TimeUnit.TICKS);
        Play.MC.gui.setScreen(new InputActionEditScreen(new MacroStudioScreen(), action));
        return action;
    }

    private static InputAction editing() {
        return ProfileManager.actions().isEmpty() ? null : ProfileManager.actions().get(0);
    }

    @Test
    void savesANewActionWithEverySetting() throws Exception {
        // The first box is the name. The second box, once the mode is SPAM, is the interval.
        Play.box(0).setValue("Strafer");
        Play.click("Action: Move Forward §8(click to choose)");
        Play.click("Strafe Left");
        // Clicking "Mode: HOLD" switches the mode to SPAM, which the check below expects.
        Play.click("Mode: HOLD");
        Play.box(1).setValue("10");
        assertTrue(Play.texts().contains("= 10 ticks between presses"));
        // Clicking the unit changes ticks to seconds and converts the amount: 10 ticks becomes 0.5
        // seconds.
        Play.click("Ticks");
        assertEquals("0.5", Play.box(1).getValue());
        Play.click("Auto-Sprint: OFF");
        // One click moves "Run for" from until-toggled-off to 5 seconds.
        Play.click("Run for: Until toggled off");
        Play.click("Trigger: Unbound");
        Play.screen().keyPressed(new KeyEvent(82));
        Play.screen().mouseClicked(new MouseButtonEvent(0, 0, 1), false);
        // R goes up while the right button is still held, so capture goes on; committing waits
        // until the mouse is released too.
        Play.screen().keyReleased(new KeyEvent(82));
        assertTrue(Play.texts().contains("Hold your key/mouse combo... (Esc to cancel)"));
        Play.screen().mouseReleased(new MouseButtonEvent(0, 0, 1));
        Play.click("Save");

        // A newly saved action is listed as off, with its name and combo.
        assertTrue(Play.texts().contains("§7[off] Strafer §8(R+Right Button)"), Play.texts().toString());
        InputAction action = editing();
        assertEquals(List.of(TargetAction.LEFT, InputAction.Mode.SPAM, 0.5, TimeUnit.SECONDS, true, 5.0, TimeUnit.SECONDS),
                List.of(action.target, action.mode, action.intervalAmount, action.intervalUnit, action.autoSprint, action.runDurationAmount, action.runDurationUnit));
        assertEquals(List.of(TriggerInput.key(82), TriggerInput.mouse(1)), action.triggerKeys);
        assertTrue(Files.readString(gameDir.resolve("config/macrostudio/profile.json")).contains("Strafer"));
    }

    @Test
    void aBlankNameBecomesTheTargetsAndCancelOrEscapeLeaveActionsAsTheyWere() {
        // Cancel and Escape (key 256) both return to the list screen without adding an action.
        Play.click("Cancel");
        Play.click("+ Add Action");
        Play.key(256);
        assertInstanceOf(MacroStudioScreen.class, Play.screen());
        assertTrue(ProfileManager.actions().isEmpty());

        Play.click("+ Add Action");
        Play.click("Trigger: Unbound");
        // While a trigger is being captured, Escape cancels only the capture, and the editor stays
        // open.
        Play.key(256);
        assertInstanceOf(InputActionEditScreen.class, Play.screen());
        // A whitespace-only name is replaced by the target's display name, and an unbound trigger
        // saves as an empty list.
        Play.box(0).setValue(" ");
        Play.click("Save");
        assertEquals("Move Forward", editing().name);
        assertTrue(editing().triggerKeys.isEmpty());

        // This reopens the saved action. A mode change followed by Cancel must leave the stored
        // mode as HOLD.
        Play.click("§7[off] Move Forward §8(Unbound)");
        Play.click("Mode: HOLD");
        Play.click("Cancel");
        assertEquals(InputAction.Mode.HOLD, editing().mode);
    }

    @Test
    void thePickerOffersEveryTargetButSprintAndCancelChangesNothing() {
        Play.click("Action: Move Forward §8(click to choose)");
        List<String> texts = Play.texts();
        assertTrue(texts.containsAll(List.of("Choose Target", "§a✓ Move Forward", "Strafe Left", "Hotbar Slot 9", "Cancel")), texts.toString());
        // The picker shows a title, every target except Sprint, and Cancel, so it draws
        // values().length - 1 + 2 texts. The current target is marked with a check.
        assertEquals(TargetAction.values().length - 1 + 2, texts.size());
        assertFalse(texts.contains("Sprint"));
        // Cancel and Escape both close the picker with Move Forward kept. Picking Hotbar Slot 3
        // then changes the target, and the mode label gains a note that HOLD means a single click.
        Play.click("Cancel");
        Play.click("Action: Move Forward §8(click to choose)");
        Play.key(256);
        Play.click("Action: Move Forward §8(click to choose)");
        Play.click("Hotbar Slot 3");
        assertTrue(Play.texts().contains("Action: Hotbar Slot 3 §8(click to choose)"));
        assertTrue(Play.texts().contains("Mode: HOLD §8(Hold = single click)"));
    }

    @Test
    void numberFieldsTakeDigitsWithAFloorAndIgnoreEmptyText() {
        InputAction action = editExisting();
        Play.click("Mode: HOLD");
        EditBox interval = Play.box(1);
        // Text that is not digits with at most one dot is refused, and the box keeps "5".
        for (String rejected : List.of("1.2.3", "-1", "abc")) {
            interval.setValue(rejected);
            assertEquals("5", interval.getValue());
        }
        // Zero is accepted as text but stored as 0.05.
        interval.setValue("0");
        assertEquals(0.05, action.intervalAmount);
        // An empty box or a lone dot is allowed while typing, but leaves the stored amount as it
        // was.
        interval.setValue("");
        interval.setValue(".");
        assertEquals(0.05, action.intervalAmount);
        interval.setValue("2.5");
        assertEquals(2.5, action.intervalAmount);
    }

    @Test
    void runDurationCyclesAndUnitsConvertWithRounding() {
        InputAction action = editExisting();
        // The presets are 5 seconds, 30 seconds and 1 minute, and after these the label returns to
        // until-toggled-off.
        List<String> cycle = List.of("Run for: 5 Seconds", "Run for: 30 Seconds", "Run for: 1 Minutes", "Run for: Until toggled off");
        Play.click("Run for: Until toggled off");
        for (int i = 0; i < cycle.size(); i++) {
            assertTrue(Play.texts().contains(cycle.get(i)), Play.texts().toString());
            if (i < cycle.size() - 1) Play.click(cycle.get(i));
        }
        Play.click("Run for: Until toggled off");
        // After 25 is typed in the second box, the test expects the next preset click to store 1
        // minute.
        Play.box(1).setValue("25");
        Play.click("Run for: 5 Seconds");
        assertEquals(List.of(1.0, TimeUnit.MINUTES), List.of(action.runDurationAmount, action.runDurationUnit));
        // Units cycle from minutes to ticks, then to seconds, then back to minutes, and each
        // change converts the amount: 1 minute becomes 1200 ticks.
        Play.click("Minutes");
        assertEquals(List.of(1200.0, TimeUnit.TICKS), List.of(action.runDurationAmount, action.runDurationUnit));
        Play.click("Ticks");
        Play.box(1).setValue("7");
        // 7 seconds in minutes is about 0.1167, which is kept as 0.12. 0.12 minutes × 60 × 20
        // gives 144 ticks.
        Play.click("Seconds");
        assertEquals(List.of(0.12, TimeUnit.MINUTES, 144), List.of(action.runDurationAmount, action.runDurationUnit, action.runDurationTicks()));
    }
}
