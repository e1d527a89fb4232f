package com.jalnovio.macrostudio.client.action;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Objects;

/**
 * A single bindable trigger input — either a keyboard key or a mouse button.
 * Macros and auto inputs hold a list of these; the trigger fires when all of
 * them are held at once, so bindings may combine keys and buttons freely
 * (e.g. W + left mouse + right mouse).
 *
 * {@code code} is a GLFW key code when {@link Kind#KEY}, or a GLFW button index
 * when {@link Kind#MOUSE}.
 */
public class TriggerInput {

    /**
     * Defaults to KEY, so an instance from the no-arg constructor is a keyboard key until kind is
     * set.
     */
    public Kind kind = Kind.KEY;
    public int code;

    public TriggerInput() {
        // No-arg constructor for deserialization.
    }

    public TriggerInput(Kind kind, int code) {
        this.kind = kind;
        this.code = code;
    }

    public static TriggerInput key(int glfwKey) {
        return new TriggerInput(Kind.KEY, glfwKey);
    }

    public static TriggerInput mouse(int glfwButton) {
        return new TriggerInput(Kind.MOUSE, glfwButton);
    }

    public String displayName() {
        InputConstants.Type type = (kind == Kind.MOUSE) ? InputConstants.Type.MOUSE : InputConstants.Type.KEYSYM;
        // MOUSE codes resolve as mouse buttons and everything else as keyboard keysyms to get the
        // name shown for the binding.
        return type.getOrCreate(code).getDisplayName().getString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TriggerInput other)) return false;
        // Kind is compared too, so key code 1 and mouse button 1 are distinct inputs; hashCode
        // uses the same two fields.
        return code == other.code && kind == other.kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, code);
    }

    public enum Kind { KEY, MOUSE }
}
