/*
 * Tests how each client tick turns actions and macros into key state: triggers from real key
 * combos, hold and spam timing, macro steps in order, looping, and letting go when a screen opens.
 * The world is started once for the class. Before each test, the profile lists are emptied, the
 * screen is closed, and every key mapping is let go with its queued clicks drained, so nothing
 * leaks between tests. The helpers add actions and macros to the same ProfileManager lists the
 * tick reads. downs samples the chosen keys after each tick, one character per key.
 */
package com.jalnovio.macrostudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.Play;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;
import com.jalnovio.macrostudio.client.action.TriggerInput;
import com.jalnovio.macrostudio.client.gui.MacroStudioScreen;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTickHandlerTest {

    private static final Options KEYS = Play.MC.options;

    @BeforeAll
    static void startInAWorld(@TempDir Path gameDir) {
        Main.start(gameDir);
    }

    @BeforeEach
    void clear() {
        ProfileManager.actions().clear();
        ProfileManager.macros().clear();
        Play.MC.gui.setScreen(null);
        // consumeClick is called until it returns false so that clicks queued by an earlier test
        // are not counted later.
        for (KeyMapping key : KEYS.keyMappings) {
            key.setDown(false);
            while (key.consumeClick()) {
            }
        }
    }

    /**
     * The interval is always in ticks here, and the action is put in the profile list so the tick
     * finds it.
     */
    private static InputAction action(TargetAction target, InputAction.Mode mode, double interval) {
        InputAction action = new InputAction("a", "A", target, mode, interval, TimeUnit.TICKS);
        ProfileManager.actions().add(action);
        return action;
    }

    private static Macro macro(boolean loop, Macro.Step... steps) {
        Macro macro = new Macro("m", "M", loop);
        macro.steps.addAll(List.of(steps));
        ProfileManager.macros().add(macro);
        return macro;
    }

    /** Whether each key is down after each of the next ticks, as "10" strings a tick. */
    private static List<String> downs(int ticks, KeyMapping... keys) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            Play.ticks(1);
            StringBuilder tick = new StringBuilder();
            for (KeyMapping key : keys) tick.append(key.isDown() ? '1' : '0');
            seen.add(tick.toString());
        }
        return seen;
    }

    /**
     * Counts the queued clicks and empties the queue, so a second call right after returns 0.
     */
    private static int clicks(KeyMapping key) {
        int clicks = 0;
        while (key.consumeClick()) clicks++;
        return clicks;
    }

    @Test
    void theOpenKeyOpensMacroStudioOnTheNextTickWhenNoScreenIsOpen() {
        MacroStudioScreen open = new MacroStudioScreen();
        Play.MC.gui.setScreen(open);
        KeyMapping.click(MacroStudioClient.OPEN_GUI_KEY.getKey());
        Play.ticks(1);
        assertSame(open, Play.screen());
        Play.MC.gui.setScreen(null);
        Play.ticks(1);
        assertInstanceOf(MacroStudioScreen.class, Play.screen());
    }

    @Test
    void anActionsComboTogglesItAndAScreenLetsGo() throws Exception {
        InputAction walk = action(TargetAction.FORWARD, InputAction.Mode.HOLD, 5);
        walk.autoSprint = true;
        // The trigger is the R key together with the left mouse button.
        walk.triggerKeys = List.of(TriggerInput.key('R'), TriggerInput.mouse(0));
        // R alone is not the whole combo, so nothing turns on.
        Play.key('R', true);
        assertEquals(List.of("00"), downs(1, KEYS.keyUp, KEYS.keySprint));
        // Adding the left button completes the combo, which toggles the hold on; autoSprint holds
        // sprint along with forward.
        Play.leftMouse(true);
        assertEquals(List.of("11", "11"), downs(2, KEYS.keyUp, KEYS.keySprint));
        Play.leftMouse(false);
        // A tick with the button up lets the tick see the release, so the next press counts as a
        // new press of the combo and toggles off.
        Play.ticks(1);
        Play.leftMouse(true);
        assertEquals(List.of("00"), downs(1, KEYS.keyUp, KEYS.keySprint));
        Play.leftMouse(false);
        Play.ticks(1);
        Play.leftMouse(true);
        assertEquals(List.of("11"), downs(1, KEYS.keyUp, KEYS.keySprint));
        // Opening a screen lets go of both keys within a tick and also turns the action off.
        Play.MC.gui.setScreen(new MacroStudioScreen());
        assertEquals(List.of("00"), downs(1, KEYS.keyUp, KEYS.keySprint));
        assertFalse(walk.active);
        Play.leftMouse(false);
        Play.key('R', false);
    }

    @Test
    void aMacrosComboRunsItsStepsInOrderAndAgainStopsIt() throws Exception {
        Macro.Step run = Macro.Step.run(TargetAction.JUMP);
        run.durationAmount = 3;
        run.durationUnit = TimeUnit.TICKS;
        // The steps are a two-tick wait, a tap on hotbar slot 1, then a three-tick run of jump.
        Macro macro = macro(false, Macro.Step.wait(2, TimeUnit.TICKS), Macro.Step.tap(TargetAction.HOTBAR_1), run);
        macro.triggerKeys = List.of(TriggerInput.key('K'));
        Play.key('K', true);
        // The two wait ticks pass with no jump and no click yet.
        assertEquals(List.of("0", "0"), downs(2, KEYS.keyJump));
        assertEquals(0, clicks(KEYS.keyHotbarSlots[0]));
        // The tap's tick gives one click with jump still up. Jump is then down for two ticks and
        // up on the sixth tick, by which point the macro has stopped by itself.
        assertEquals(List.of("0", "1", "1", "0"), downs(4, KEYS.keyJump));
        assertEquals(1, clicks(KEYS.keyHotbarSlots[0]));
        assertFalse(macro.running);

        // Release, tick, press: the tick has to see K go up before another press counts.
        Play.key('K', false);
        Play.ticks(1);
        Play.key('K', true);
        // A fresh press restarts from the first step, so the order is the same again: two waits,
        // the tap, then jump.
        assertEquals(List.of("0", "0", "0", "1"), downs(4, KEYS.keyJump));
        Play.key('K', false);
        Play.ticks(1);
        // Pressing the combo while the macro runs stops it, and resets it to step 0.
        Play.key('K', true);
        assertEquals(List.of("0"), downs(1, KEYS.keyJump));
        assertEquals(List.of(false, 0), List.of(macro.running, macro.currentStep));
        Play.key('K', false);
    }

    @Test
    void spamPulsesOneTickEveryIntervalPlusOneWithSprintAndStopsOnItsLastTick() {
        InputAction spam = action(TargetAction.FORWARD, InputAction.Mode.SPAM, 2);
        spam.autoSprint = true;
        spam.active = true;
        // With an interval of 2, forward and sprint are down for one tick out of every three,
        // starting on the second tick.
        assertEquals(List.of("00", "11", "00", "00", "11", "00"), downs(6, KEYS.keyUp, KEYS.keySprint));

        spam.active = false;
        InputAction timed = action(TargetAction.JUMP, InputAction.Mode.HOLD, 5);
        timed.runDurationAmount = 3;
        timed.runDurationUnit = TimeUnit.TICKS;
        timed.active = true;
        // A run duration of 3 ticks gives two ticks down. On the third, the action lets go and
        // turns itself off.
        assertEquals(List.of("1", "1", "0", "0"), downs(4, KEYS.keyJump));
        assertFalse(timed.active);
    }

    @Test
    void clickTargetsClickOnceOnHoldAndEveryIntervalOnSpam() throws Exception {
        InputAction hold = action(TargetAction.HOTBAR_2, InputAction.Mode.HOLD, 5);
        hold.triggerKeys = List.of(TriggerInput.key('H'));
        // The hotbar key is clicked at most once while H is held for three ticks. After release,
        // the action is expected to be off again.
        Play.key('H', true);
        Play.ticks(3);
        Play.key('H', false);
        assertEquals(1, clicks(KEYS.keyHotbarSlots[1]));
        assertFalse(hold.active);

        InputAction spam = action(TargetAction.DROP, InputAction.Mode.SPAM, 3);
        spam.active = true;
        // Spam with an interval of 3 gives no click in the first two ticks, and two clicks by the
        // sixth.
        Play.ticks(2);
        assertEquals(0, clicks(KEYS.keyDrop));
        Play.ticks(4);
        assertEquals(2, clicks(KEYS.keyDrop));
    }

    @Test
    void runStepsHoldOrSpamWithSprintOnlyForMovement() {
        Macro.Step hold = Macro.Step.run(TargetAction.FORWARD);
        hold.sprint = true;
        hold.durationAmount = 2;
        hold.durationUnit = TimeUnit.TICKS;
        Macro.Step spam = Macro.Step.run(TargetAction.JUMP);
        spam.sprint = true;
        spam.runMode = InputAction.Mode.SPAM;
        spam.spamIntervalAmount = 1;
        spam.durationAmount = 4;
        spam.durationUnit = TimeUnit.TICKS;
        macro(false, hold, spam).running = true;
        // The forward hold with sprint is down on the first tick only and released on the second.
        // The jump spam then pulses every other tick without sprint, because sprint is only for
        // movement, and everything is up once its four ticks are over.
        assertEquals(List.of("110", "000", "001", "000", "001", "000", "000"), downs(7, KEYS.keyUp, KEYS.keySprint, KEYS.keyJump));
    }

    @Test
    void aLoopStartsOverWhileAPlainMacroStopsAfterItsLastStep() {
        Macro looping = macro(true, Macro.Step.tap(TargetAction.HOTBAR_3));
        Macro once = macro(false, Macro.Step.tap(TargetAction.HOTBAR_4));
        Macro empty = macro(false);
        // The looping tap clicks once every tick, while the one-shot tap clicks once and stops.
        // The macro with no steps is expected to still be running.
        looping.running = once.running = empty.running = true;
        Play.ticks(3);
        assertEquals(List.of(3, 1), List.of(clicks(KEYS.keyHotbarSlots[2]), clicks(KEYS.keyHotbarSlots[3])));
        assertEquals(List.of(true, false, true), List.of(looping.running, once.running, empty.running));
    }

    @Test
    void aTapHoldsAKeyForOneTickSoTheGameSeesIt() {
        Macro macro = macro(false, Macro.Step.tap(TargetAction.JUMP));
        macro.running = true;
        // The tap holds jump for exactly one tick, which the game can see, and the macro ends
        // after it.
        assertEquals(List.of("1", "0"), downs(2, KEYS.keyJump));
        assertFalse(macro.running);
    }

    @Test
    void openingAScreenResetsAMacroAndLetsGoOfItsKeyAndSprint() {
        Macro.Step run = Macro.Step.run(TargetAction.BACK);
        run.sprint = true;
        Macro macro = macro(true, Macro.Step.wait(1, TimeUnit.TICKS), run);
        macro.running = true;
        // The first tick is the wait. On the second, the run holds back with sprint.
        assertEquals(List.of("00", "11"), downs(2, KEYS.keyDown, KEYS.keySprint));
        Play.MC.gui.setScreen(new MacroStudioScreen());
        // After the screen opens, both keys are up within a tick and running, currentStep and
        // stepElapsedTicks all return to their start values.
        assertEquals(List.of("00"), downs(1, KEYS.keyDown, KEYS.keySprint));
        assertEquals(List.of(false, 0, 0), List.of(macro.running, macro.currentStep, macro.stepElapsedTicks));
    }
}
