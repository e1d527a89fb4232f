// Stand-in for the game's KeyEvent: the GLFW key code of a key a screen receives.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
