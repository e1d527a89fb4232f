// Stand-in for the game's InputConstants: keys and mouse buttons by their GLFW codes.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {

    public static final int KEY_ESCAPE = 256;

    public enum Type {
        KEYSYM,
        MOUSE;

        /**
         * Builds a new Key on each call, where the game caches one Key per code; records compare
         * by value, so equals still matches.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {

        /** The name the Controls menu shows for this key or button. */
        public Component getDisplayName() {
            if (type == Type.MOUSE) {
                return Component.literal(switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (value + 1);
                });
            }
            return Component.literal(switch (value) {
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 260 -> "Insert";
                case 261 -> "Delete";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                default -> value > 32 && value < 97 ? String.valueOf((char) value) : "Key " + value;
            });
        }
    }

    private InputConstants() {}
}
