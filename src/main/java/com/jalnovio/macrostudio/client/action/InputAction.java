package com.jalnovio.macrostudio.client.action;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.lwjgl.glfw.GLFW;

/**
 * A key automation bound to a trigger combo; mode chooses between holding the target and pulsing
 * it every interval.
 */
public class InputAction {

    public String id;
    public String name;

    public TargetAction target;
    public Mode mode;

    public List<TriggerInput> triggerKeys = new ArrayList<>();

    // Spam-pulse interval.
    public double intervalAmount = 5;
    public TimeUnit intervalUnit = TimeUnit.TICKS;

    public boolean autoSprint = false;

    // Optional max run time; 0 or less means no limit (runDurationTicks returns 0).
    public double runDurationAmount = 0;
    public TimeUnit runDurationUnit = TimeUnit.SECONDS;

    public transient boolean active = false;
    public transient int tickCounter = 0;
    public transient int runElapsedTicks = 0;

    public transient boolean pulseDown = false;

    public transient boolean lastComboDown = false;

    public InputAction() {
    }

    public InputAction(String id, String name, TargetAction target, Mode mode, double intervalAmount, TimeUnit intervalUnit) {
        this.id = id;
        this.name = name;
        this.target = target;
        this.mode = mode;
        this.intervalAmount = intervalAmount;
        this.intervalUnit = intervalUnit;
    }

    public int intervalTicks() {
        // Rounded to whole ticks with a floor of 1, e.g. 0.5 seconds gives 10 ticks.
        return TimeUnit.toTicks(intervalAmount, intervalUnit);
    }

    public int runDurationTicks() {
        // This check is needed because toTicks never returns below 1, so a zero amount would
        // otherwise become a one-tick run.
        return runDurationAmount <= 0 ? 0 : TimeUnit.toTicks(runDurationAmount, runDurationUnit);
    }

    public boolean comboDown(Window window) {
        // Without this, an empty list would pass the loop and count as held.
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

    public enum Mode { HOLD, SPAM }
}
