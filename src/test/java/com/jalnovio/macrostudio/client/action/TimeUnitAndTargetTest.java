/*
 * Checks TimeUnit.toTicks and TargetAction.next. toTicks rounds to the nearest tick and never
 * returns less than 1: 0.5 s gives 10, 2.5 ticks gives 3, 0.02 s gives 0.4 and then 1, 0 gives 1,
 * and 1 minute gives 1200. next is expected to go from SNEAK to ATTACK without returning SPRINT,
 * and to wrap from HOTBAR_9 back to FORWARD.
 */
package com.jalnovio.macrostudio.client.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TimeUnitAndTargetTest {

    @Test
    void toTicksRoundsToTheNearestTickWithAFloorOfOne() {
        assertEquals(List.of(10, 3, 1, 1, 1200), List.of(TimeUnit.toTicks(0.5, TimeUnit.SECONDS), TimeUnit.toTicks(2.5, TimeUnit.TICKS),
                TimeUnit.toTicks(0.02, TimeUnit.SECONDS), TimeUnit.toTicks(0, TimeUnit.TICKS), TimeUnit.toTicks(1, TimeUnit.MINUTES)));
    }

    @Test
    void nextSkipsSprintAndWraps() {
        assertEquals(List.of(TargetAction.ATTACK, TargetAction.FORWARD, TargetAction.BACK),
                List.of(TargetAction.SNEAK.next(), TargetAction.HOTBAR_9.next(), TargetAction.FORWARD.next()));
    }
}
