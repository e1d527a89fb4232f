// Stand-in for the game's MouseButtonEvent: the GUI position and GLFW button of a click.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
