package com.jalnovio.macrostudio.client.action;

import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

/**
 * The Minecraft key an {@link InputAction} presses/holds. Each entry pulls the
 * real {@link KeyMapping} from {@link Options} so it follows the user's current
 * key bindings.
 */
public enum TargetAction {

    /**
     * Declaration order is the cycling order used by next() and previous(); reordering entries
     * changes it.
     */
    FORWARD("Move Forward", o -> o.keyUp),
    BACK("Move Back", o -> o.keyDown),
    LEFT("Strafe Left", o -> o.keyLeft),
    RIGHT("Strafe Right", o -> o.keyRight),
    JUMP("Jump", o -> o.keyJump),
    SNEAK("Sneak", o -> o.keyShift),
    SPRINT("Sprint", o -> o.keySprint),
    ATTACK("Attack / Mine (Left Click)", o -> o.keyAttack),
    USE("Use Item / Place (Right Click)", o -> o.keyUse),

    // Click-based actions.
    DROP("Drop Item", o -> o.keyDrop),
    SWAP_OFFHAND("Swap Offhand", o -> o.keySwapOffhand),
    INVENTORY("Open Inventory", o -> o.keyInventory),

    // Hotbar slots (also click-based).
    HOTBAR_1("Hotbar Slot 1", o -> o.keyHotbarSlots[0]),
    HOTBAR_2("Hotbar Slot 2", o -> o.keyHotbarSlots[1]),
    HOTBAR_3("Hotbar Slot 3", o -> o.keyHotbarSlots[2]),
    HOTBAR_4("Hotbar Slot 4", o -> o.keyHotbarSlots[3]),
    HOTBAR_5("Hotbar Slot 5", o -> o.keyHotbarSlots[4]),
    HOTBAR_6("Hotbar Slot 6", o -> o.keyHotbarSlots[5]),
    HOTBAR_7("Hotbar Slot 7", o -> o.keyHotbarSlots[6]),
    HOTBAR_8("Hotbar Slot 8", o -> o.keyHotbarSlots[7]),
    HOTBAR_9("Hotbar Slot 9", o -> o.keyHotbarSlots[8]);

    private final String displayName;
    private final Function<Options, KeyMapping> resolver;

    TargetAction(String displayName, Function<Options, KeyMapping> resolver) {
        this.displayName = displayName;
        this.resolver = resolver;
    }

    public String displayName() {
        return displayName;
    }

    public KeyMapping resolve() {
        // Looked up on every call, so a rebind in Options takes effect at once.
        return resolver.apply(Minecraft.getInstance().options);
    }

    /** Movement keys: forward, back and both strafes. */
    public boolean isMovement() {
        return this == FORWARD || this == BACK || this == LEFT || this == RIGHT;
    }

    /** Drop, offhand swap, inventory and hotbar actions. */
    public boolean isClickBased() {
        return this == DROP || this == SWAP_OFFHAND || this == INVENTORY
                || this == HOTBAR_1 || this == HOTBAR_2 || this == HOTBAR_3
                || this == HOTBAR_4 || this == HOTBAR_5 || this == HOTBAR_6
                || this == HOTBAR_7 || this == HOTBAR_8 || this == HOTBAR_9;
    }

    /** Group heading for this action. */
    public String group() {
        // Anything not matched here, SPRINT included, falls into the inventory group.
        if (isMovement() || this == JUMP || this == SNEAK) return "Movement";
        if (this == ATTACK || this == USE) return "Actions";
        return "Inventory & Hotbar";
    }

    /** Next action in declaration order, skipping the sprint modifier. */
    public TargetAction next() {
        TargetAction[] values = values();
        TargetAction candidate = this;
        // The do-while always moves at least one place and steps over SPRINT, so SNEAK goes to
        // ATTACK and HOTBAR_9 wraps to FORWARD.
        do {
            candidate = values[(candidate.ordinal() + 1) % values.length];
        } while (candidate == SPRINT);
        return candidate;
    }

    /** Previous action in declaration order, skipping the sprint modifier. */
    public TargetAction previous() {
        TargetAction[] values = values();
        TargetAction candidate = this;
        do {
            // Adding the length keeps the index non-negative, since Java's % keeps the sign;
            // FORWARD goes back to HOTBAR_9.
            candidate = values[(candidate.ordinal() - 1 + values.length) % values.length];
        } while (candidate == SPRINT);
        return candidate;
    }
}
