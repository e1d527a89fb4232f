/*
 * Drives the macro editor through its labels and boxes: adding, changing, moving and removing
 * steps, the type cycle, scrolling the step list, and save against cancel. Each test starts the
 * client and clicks "+ Add Macro" on the list screen, so a new macro's editor is open. Boxes are
 * found by their order among the screen's EditBox children, which changes with the steps in view
 * and their types.
 */
package com.jalnovio.macrostudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.Play;
import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;
import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MacroEditScreenTest {

    @TempDir
    Path gameDir;

    @BeforeEach
    void openANewMacro() {
        Main.start(gameDir);
        Play.MC.gui.setScreen(new MacroStudioScreen());
        Play.click("+ Add Macro");
    }

    @Test
    void buildsStepsAndSavesANewMacroAndCancelUndoesEdits() throws Exception {
        Play.box(0).setValue("Combo");
        Play.click("+ Run");
        Play.click("+ Tap");
        Play.click("+ Wait");
        // With three steps, the third is below the visible rows and a ▼ arrow is drawn.
        assertTrue(Play.texts().containsAll(List.of("Steps (3)", "1. RUN", "Move Forward", "HOLD", "Sprint: OFF", "2. TAP", "Hotbar Slot 1", "▼")));
        assertFalse(Play.texts().contains("3. WAIT"));
        // HOLD becomes SPAM. The run's second and third boxes are then its duration and its spam
        // interval.
        Play.click("HOLD");
        Play.box(1).setValue("3");
        Play.box(2).setValue("4");
        Play.click("Sprint: OFF");
        // Clicking the tap's target opens the picker, where Drop Item is chosen.
        Play.click("Hotbar Slot 1");
        Play.click("Drop Item");

        Play.click("▼");
        assertTrue(Play.texts().containsAll(List.of("2. TAP", "Drop Item", "3. WAIT")));
        // Once the list is scrolled by one, the second box belongs to the wait. Clicking Ticks
        // converts its 2 ticks to 0.1 seconds.
        Play.box(1).setValue("2");
        Play.click("Ticks");
        // The second ▲ and X on screen are used. The saved result expected below is RUN then WAIT,
        // so the tap is gone.
        Play.click("▲", 1);
        Play.click("X", 1);
        Play.click("Loop: OFF");
        Play.click("Trigger: Unbound");
        Play.screen().keyPressed(new KeyEvent(75));
        Play.screen().keyReleased(new KeyEvent(75));
        Play.click("Save");

        // A saved macro is listed as idle, with its name and trigger.
        assertTrue(Play.texts().contains("§7[idle] Combo §8(K)"), Play.texts().toString());
        Macro macro = ProfileManager.macros().get(0);
        assertEquals(List.of(true, List.of(TriggerInput.key(75)), 2), List.of(macro.loop, macro.triggerKeys, macro.steps.size()));
        Macro.Step run = macro.steps.get(0);
        assertEquals(List.of(Macro.StepType.RUN, TargetAction.FORWARD, InputAction.Mode.SPAM, 3.0, TimeUnit.SECONDS, 4.0, true),
                List.of(run.type, run.target, run.runMode, run.durationAmount, run.durationUnit, run.spamIntervalAmount, run.sprint));
        Macro.Step wait = macro.steps.get(1);
        assertEquals(List.of(Macro.StepType.WAIT, 0.1, TimeUnit.SECONDS), List.of(wait.type, wait.waitAmount, wait.waitUnit));
        assertTrue(Files.readString(gameDir.resolve("config/macrostudio/profile.json")).contains("Combo"));

        // Reopening the macro, adding a step, switching loop off and pressing Escape discards all
        // of it.
        Play.click("§7[idle] Combo §8(K)");
        Play.click("+ Wait");
        Play.click("Loop: ON");
        Play.key(256);
        macro = ProfileManager.macros().get(0);
        assertEquals(List.of(true, 2), List.of(macro.loop, macro.steps.size()));
    }

    @Test
    void theTypeButtonCyclesAndClickTargetsGetANoteAndCancelLeavesItOut() {
        Play.click("+ Wait");
        // Clicking a step's type button cycles it from WAIT to RUN to TAP and back to WAIT. A wait
        // shows 10 ticks in this test.
        Play.click("1. WAIT");
        assertTrue(Play.texts().containsAll(List.of("1. RUN", "Move Forward", "Sprint: OFF")));
        Play.click("1. RUN");
        assertTrue(Play.texts().containsAll(List.of("1. TAP", "Move Forward")));
        Play.click("1. TAP");
        assertTrue(Play.texts().containsAll(List.of("1. WAIT", "10", "Ticks")));
        Play.click("1. WAIT");
        Play.click("Move Back");
        Play.click("Hotbar Slot 2");
        // Once a run step's target is a hotbar slot, a note suggests Tap and the HOLD mode button
        // is no longer drawn.
        assertTrue(Play.texts().contains("§8Click-based target - use Tap instead of Run for this"));
        assertFalse(Play.texts().contains("HOLD"));
        // Cancel on a new macro adds nothing.
        Play.click("Cancel");
        assertTrue(Play.texts().contains("Macros (0)"));
        assertTrue(ProfileManager.macros().isEmpty());
    }

    @Test
    void theStepListScrollsUntilTheLastStepIsOnTop() {
        for (int i = 0; i < 5; i++) Play.click("+ Wait");
        // With five waits, only the first three are in view, and ▼ is drawn.
        assertTrue(Play.texts().containsAll(List.of("3. WAIT", "▼")) && !Play.texts().contains("4. WAIT"));
        Play.click("▼");
        Play.click("▼");
        // The fourth drawn text is the label of the top row in view.
        assertEquals("3. WAIT", Play.texts().get(3));
        assertFalse(Play.texts().contains("▼"));
        // Each scroll down returns true and moves one row, until the last step is on top; after
        // that, scrolling returns false.
        assertTrue(Play.screen().mouseScrolled(0, 0, 0, -1) && Play.screen().mouseScrolled(0, 0, 0, -1));
        assertEquals("5. WAIT", Play.texts().get(3));
        assertFalse(Play.screen().mouseScrolled(0, 0, 0, -1));
        // The second ▲ on screen moves the list back up by one row.
        Play.click("▲", 1);
        assertEquals("4. WAIT", Play.texts().get(3));
    }
}
