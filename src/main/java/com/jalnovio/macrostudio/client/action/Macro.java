package com.jalnovio.macrostudio.client.action;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.lwjgl.glfw.GLFW;

/**
 * An ordered list of steps bound to a trigger combo; the transient fields hold playback state, not
 * the macro definition.
 */
public class Macro {

    public String id;
    public String name;
    public List<TriggerInput> triggerKeys = new ArrayList<>();
    public boolean loop;

    public List<Step> steps = new ArrayList<>();

    public transient boolean running = false;
    public transient int currentStep = 0;
    public transient int waitRemaining = 0;
    public transient boolean lastComboDown = false;

    // Ticks spent on the current step.
    public transient int stepElapsedTicks = 0;
    // Spam bookkeeping for the running step.
    public transient boolean pulseDown = false;
    public transient int pulseCounter = 0;

    public Macro() {
    }

    public Macro(String id, String name, boolean loop) {
        this.id = id;
        this.name = name;
        this.loop = loop;
    }

    public boolean comboDown(Window window) {
        // An empty trigger list never counts as held.
        if (triggerKeys.isEmpty()) return false;
        long handle = window.handle();
        for (TriggerInput k : triggerKeys) {
            boolean down = k.kind == TriggerInput.Kind.MOUSE
                    ? GLFW.glfwGetMouseButton(handle, k.code) == GLFW.GLFW_PRESS
                    : GLFW.glfwGetKey(handle, k.code) == GLFW.GLFW_PRESS;
            if (!down) return false;
        }
        return true;
    }

    public String triggerKeyName() {
        if (triggerKeys.isEmpty()) return "Unbound";
        return triggerKeys.stream().map(TriggerInput::displayName).collect(Collectors.joining("+"));
    }

    public void reset() {
        // Guarded because currentStep can point past the end, for instance when the step list is
        // empty.
        if (currentStep >= 0 && currentStep < steps.size()) {
            Step step = steps.get(currentStep);
            // Only RUN and TAP steps press a key, so only they need releasing; otherwise the key
            // would stay held after the macro stops.
            if ((step.type == StepType.RUN || step.type == StepType.TAP) && step.target != null) {
                step.target.resolve().setDown(false);
                // This is the only case where a step also holds sprint: a RUN step with sprint set
                // on a movement target.
                if (step.type == StepType.RUN && step.sprint && step.target.isMovement()) {
                    TargetAction.SPRINT.resolve().setDown(false);
                }
            }
        }
        running = false;
        // Clears playback so the next start begins at the first step with no pending wait or spam
        // state.
        currentStep = 0;
        waitRemaining = 0;
        stepElapsedTicks = 0;
        pulseDown = false;
        pulseCounter = 0;
    }

    public enum StepType { RUN, TAP, WAIT }

    /** One step in a macro sequence. */
    public static class Step {
        public StepType type;

        public TargetAction target;

        // RUN-only fields.
        public InputAction.Mode runMode = InputAction.Mode.HOLD;
        public double durationAmount = 1;
        public TimeUnit durationUnit = TimeUnit.SECONDS;
        public double spamIntervalAmount = 5;
        public TimeUnit spamIntervalUnit = TimeUnit.TICKS;
        public boolean sprint = false;

        // WAIT-only fields.
        public double waitAmount = 10;
        public TimeUnit waitUnit = TimeUnit.TICKS;

        public static Step run(TargetAction target) {
            Step step = new Step();
            step.type = StepType.RUN;
            step.target = target;
            return step;
        }

        public static Step tap(TargetAction target) {
            Step step = new Step();
            step.type = StepType.TAP;
            step.target = target;
            return step;
        }

        public static Step wait(double amount, TimeUnit unit) {
            Step step = new Step();
            step.type = StepType.WAIT;
            step.waitAmount = amount;
            step.waitUnit = unit;
            return step;
        }

        public int durationTicks() {
            // Never below 1 tick; the default of 1 second gives 20 ticks.
            return Math.max(1, TimeUnit.toTicks(durationAmount, durationUnit));
        }

        public int spamIntervalTicks() {
            return Math.max(1, TimeUnit.toTicks(spamIntervalAmount, spamIntervalUnit));
        }

        public int waitTicks() {
            return Math.max(1, TimeUnit.toTicks(waitAmount, waitUnit));
        }

        public String describe() {
            return switch (type) {
                case RUN -> {
                    String m = runMode == InputAction.Mode.SPAM
                            ? "spam every " + formatAmount(spamIntervalAmount) + " " + spamIntervalUnit.label
                            : "hold";
                    String text = "Run " + target.displayName() + " (" + m + ") for "
                            + formatAmount(durationAmount) + " " + durationUnit.label;
                    // Uses the same condition as reset, which releases sprint only for movement
                    // targets.
                    if (sprint && target.isMovement()) text += " +Sprint";
                    yield text;
                }
                case TAP -> "Tap " + target.displayName();
                case WAIT -> "Wait " + formatAmount(waitAmount) + " " + waitUnit.label;
            };
        }

        private static String formatAmount(double value) {
            // Whole values print without a decimal, so 5.0 shows as "5"; others round to two
            // places, so 1.234 shows as "1.23".
            if (value == Math.floor(value)) return Integer.toString((int) value);
            return String.valueOf(Math.round(value * 100.0) / 100.0);
        }
    }
}
