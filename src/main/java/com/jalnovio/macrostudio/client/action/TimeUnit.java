package com.jalnovio.macrostudio.client.action;

/** A unit of time used across all durations, intervals, and step lengths. */
public enum TimeUnit {

    TICKS("Ticks", 1.0),
    SECONDS("Seconds", 20.0),
    MINUTES("Minutes", 1200.0);

    public final String label;
    public final double ticksPerUnit;

    TimeUnit(String label, double ticksPerUnit) {
        this.label = label;
        this.ticksPerUnit = ticksPerUnit;
    }

    public TimeUnit next() {
        TimeUnit[] v = values();
        // Wraps around, so MINUTES goes to TICKS.
        return v[(ordinal() + 1) % v.length];
    }

    /** Converts {@code amount} of this unit into the target unit. */
    public double convert(double amount, TimeUnit target) {
        // Exact ratio with no rounding or minimum, e.g. 30 seconds in minutes is 30 * 20 / 1200 =
        // 0.5.
        return amount * ticksPerUnit / target.ticksPerUnit;
    }

    /** Converts an amount in the given unit to game ticks (minimum 1). */
    public static int toTicks(double amount, TimeUnit unit) {
        // Rounds to the nearest tick, then floors at 1, so 0 and 0.2 ticks both give 1, and 0.5
        // seconds gives 10.
        return Math.max(1, (int) Math.round(amount * unit.ticksPerUnit));
    }
}
