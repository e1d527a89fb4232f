package com.jalnovio.macrostudio.client;

import com.mojang.blaze3d.platform.Window;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.gui.MacroStudioScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Per-tick evaluation of every Action and Macro.
 *
 * Phase A: detect combo press edges. Phase B: drive each enabled action / macro
 * by simulating its key. All drivers route through {@link TargetAction#resolve()}.
 */
public final class ClientTickHandler {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // Open Macro Studio GUI when the bind is pressed in-world.
        if (mc.gui.screen() == null && MacroStudioClient.OPEN_GUI_KEY.consumeClick()) {
            mc.gui.setScreen(new MacroStudioScreen());
        }

        // Actions and macros drive keys only in-world with no screen open; otherwise held keys are
        // let go.
        boolean gameActive = mc.gui.screen() == null && mc.player != null && mc.level != null;
        Window window = mc.getWindow();

        for (InputAction action : ProfileManager.actions()) {
            // Trigger edges are tracked even while inactive so lastComboDown stays current and a
            // combo still held when a screen closes does not toggle again.
            handleTrigger(window, action);
            if (!gameActive) {
                if (action.active) {
                    // Cleared after releasing so the next in-world tick does not press the key
                    // again until the combo is toggled.
                    releaseAction(action);
                    action.active = false;
                }
                continue;
            }
            driveAction(action);
        }

        for (Macro macro : ProfileManager.macros()) {
            handleTrigger(window, macro);
            if (!gameActive) {
                if (macro.running) {
                    // A running macro is reset rather than paused when the game stops being
                    // active.
                    macro.reset();
                }
                continue;
            }
            driveMacro(macro);
        }
    }

    // ──────────────────────────── ACTIONS ────────────────────────────

    /** Force-release a non-click action's key (and sprint if it was auto-sprinting). */
    private static void releaseAction(InputAction action) {
        // Click targets never hold a key, so only non-click targets need a release.
        if (!action.target.isClickBased()) {
            action.target.resolve().setDown(false);
        }
        if (action.autoSprint) {
            TargetAction.SPRINT.resolve().setDown(false);
        }
    }

    private static void handleTrigger(Window window, InputAction action) {
        boolean down = action.comboDown(window);
        // Only the rising edge toggles; holding the combo over many ticks counts as one press.
        if (down && !action.lastComboDown) {
            action.active = !action.active;
            action.tickCounter = 0;
            action.runElapsedTicks = 0;

            // Click targets in HOLD mode fire a single click instead of staying active;
            // SPAM keeps firing on its interval.
            if (action.active && action.target.isClickBased() && action.mode == InputAction.Mode.HOLD) {
                KeyMapping.click(action.target.resolve().getKey());
                action.active = false;
            }

            // Turning off: drop any held key / sprint immediately.
            if (!action.active) {
                releaseAction(action);
            }
        }
        action.lastComboDown = down;
    }

    private static void driveAction(InputAction action) {
        if (!action.active) {
            return;
        }
        KeyMapping mapping = action.target.resolve();

        // Optional duration: stop after N ticks of being active.
        int durationTicks = action.runDurationTicks();
        // A duration of zero or less means run until toggled off. With 40, the action stops on its
        // 40th active tick.
        if (durationTicks > 0) {
            action.runElapsedTicks++;
            if (action.runElapsedTicks >= durationTicks) {
                action.active = false;
                action.runElapsedTicks = 0;
                action.tickCounter = 0;
                action.pulseDown = false;
                releaseAction(action); // also drops sprint if auto-sprinting
                return;
            }
        }

        if (action.target.isClickBased()) {
            // Click-based targets: interval gating + actual click.
            action.tickCounter++;
            // With an interval of 5, a click fires on every 5th active tick, and the counter
            // restarts after each click.
            if (action.tickCounter >= action.intervalTicks()) {
                KeyMapping.click(mapping.getKey());
                action.tickCounter = 0;
            }
            return;
        }

        if (action.mode == InputAction.Mode.HOLD) {
            mapping.setDown(true);
            if (action.autoSprint && action.target.isMovement()) {
                TargetAction.SPRINT.resolve().setDown(true);
            }
            return;
        }

        // SPAM: pulse the target key on the configured interval.
        action.tickCounter++;
        // Each pulse holds the key for one tick, then releases and restarts the count. With an
        // interval of 3, the key goes down once every 4 ticks.
        if (action.pulseDown) {
            mapping.setDown(false);
            action.pulseDown = false;
            action.tickCounter = 0;
        } else if (action.tickCounter >= action.intervalTicks()) {
            mapping.setDown(true);
            action.pulseDown = true;
        }
        // While spamming a movement key, keep sprint in sync with it.
        if (action.autoSprint && action.target.isMovement()) {
            // Sprint follows the pulse, so it is down only while the movement key is down.
            TargetAction.SPRINT.resolve().setDown(mapping.isDown());
        }
    }

    // ──────────────────────────── MACROS ────────────────────────────

    /** Pressing a macro's combo toggles it: a running sequence stops and resets, otherwise it starts. */
    private static void handleTrigger(Window window, Macro macro) {
        boolean down = macro.comboDown(window);
        if (down && !macro.lastComboDown) {
            if (macro.running) {
                macro.reset();
            } else {
                macro.running = true;
                macro.currentStep = 0;
                macro.waitRemaining = 0;
                macro.stepElapsedTicks = 0;
                macro.pulseDown = false;
                macro.pulseCounter = 0;
            }
        }
        macro.lastComboDown = down;
    }

    private static void driveMacro(Macro macro) {
        // A running macro with no steps idles here without advancing or stopping.
        if (!macro.running || macro.steps.isEmpty()) {
            return;
        }
        // A pending wait is consumed before the current step is read. WAIT stores waitTicks - 1
        // because the tick that reads it is the first waited tick. With 3, the next step runs on
        // the 4th tick.
        if (macro.waitRemaining > 0) {
            macro.waitRemaining--;
            return;
        }
        Macro.Step step = macro.steps.get(macro.currentStep);

        switch (step.type) {
            case WAIT -> {
                macro.waitRemaining = step.waitTicks() - 1;
                advanceMacroStep(macro);
            }
            case TAP -> {
                if (step.target.isClickBased()) {
                    KeyMapping.click(step.target.resolve().getKey());
                } else if (macro.stepElapsedTicks == 0) {
                    // A key stays down for one tick so the game sees it; the next tick lets it go
                    // and moves on.
                    step.target.resolve().setDown(true);
                    macro.stepElapsedTicks = 1;
                    return;
                } else {
                    step.target.resolve().setDown(false);
                    macro.stepElapsedTicks = 0;
                }
                advanceMacroStep(macro);
            }
            // RUN stays on the same step across ticks until its duration elapses.
            case RUN -> driveRunStep(macro, step);
            default -> {
            }
        }
    }

    /** RUN step: drive the key (HOLD or SPAM) for durationTicks, then advance. */
    private static void driveRunStep(Macro macro, Macro.Step step) {
        if (step.target.isClickBased()) {
            // Click-based targets: fire once, advance immediately.
            KeyMapping.click(step.target.resolve().getKey());
            advanceMacroStep(macro);
            return;
        }
        KeyMapping mapping = step.target.resolve();
        // Sprint is paired only with movement targets, even when the step asks for it.
        boolean isMovementSprint = step.sprint && step.target.isMovement();

        if (step.runMode == InputAction.Mode.HOLD) {
            mapping.setDown(true);
            if (isMovementSprint) {
                TargetAction.SPRINT.resolve().setDown(true);
            }
        } else {
            // Uses the same pulse cycle as SPAM actions. The counters live on the macro because
            // only one step runs at a time.
            macro.pulseCounter++;
            if (macro.pulseDown) {
                mapping.setDown(false);
                macro.pulseDown = false;
                macro.pulseCounter = 0;
            } else if (macro.pulseCounter >= step.spamIntervalTicks()) {
                mapping.setDown(true);
                macro.pulseDown = true;
            }
            if (isMovementSprint) {
                TargetAction.SPRINT.resolve().setDown(mapping.isDown());
            }
        }

        macro.stepElapsedTicks++;
        // The first tick on the step counts. With a duration of 20, the key is released on the
        // 20th tick and the next step runs on the following tick.
        if (macro.stepElapsedTicks >= step.durationTicks()) {
            // Release before moving on so the next key starts from a clean slate.
            mapping.setDown(false);
            if (isMovementSprint) {
                TargetAction.SPRINT.resolve().setDown(false);
            }
            macro.stepElapsedTicks = 0;
            macro.pulseDown = false;
            macro.pulseCounter = 0;
            advanceMacroStep(macro);
        }
    }

    private static void advanceMacroStep(Macro macro) {
        // Advancing only moves the index. The new step, including step 0 after a loop wraps, runs
        // on the next tick.
        macro.currentStep++;
        if (macro.currentStep >= macro.steps.size()) {
            if (macro.loop) {
                macro.currentStep = 0;
            } else {
                macro.reset();
            }
        }
    }

    private ClientTickHandler() {}
}
