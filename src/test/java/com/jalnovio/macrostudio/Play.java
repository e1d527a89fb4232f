/*
 * Test helpers that drive the game from outside: writing a profile, reading what the open screen
 * draws, clicking by label, typing, ticking, and real OS input. frame renders the current screen
 * into a fresh GuiGraphicsExtractor and returns each drawn text with its position. texts and click
 * build on frame, so a click lands where that label was just drawn. The two real-input methods
 * share one lazily made AWT Robot and block until GLFW reports the new state, failing after two
 * seconds.
 */
package com.jalnovio.macrostudio;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;

/** The game's part in tests: the open screen's frame, clicks at a label's place, ticks and real input. */
public final class Play {

    public static final Minecraft MC = Minecraft.getInstance();
    private static Robot robot;

    /**
     * Writes to the same path the profile tests read back; the config folders are created first so
     * a fresh temp directory works.
     */
    public static void writeProfile(Path gameDir, String json) throws IOException {
        Path file = gameDir.resolve("config/macrostudio/profile.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    public static Screen screen() {
        return MC.gui.screen();
    }

    /**
     * Each call renders again, so labels always reflect the screen as it is after the last input.
     */
    public static List<GuiGraphicsExtractor.Text> frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen().extractRenderState(graphics, 0, 0, 0);
        return graphics.drawn;
    }

    public static List<String> texts() {
        return frame().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    public static void click(String label) {
        click(label, 0);
    }

    /** Clicks the nth text drawn as this label, at its place, as the game hands on a click. */
    public static void click(String label, int nth) {
        // skip(nth) picks among equal labels in drawing order; when the label is absent, the error
        // lists every text drawn.
        GuiGraphicsExtractor.Text text = frame().stream().filter(t -> t.text().equals(label)).skip(nth).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " in " + texts()));
        // One pixel is added on each axis so the point falls just inside where the text starts,
        // and left button 0 is used.
        clickAt(text.x() + 1, text.y() + 1, 0);
    }

    public static void clickAt(double x, double y, int button) {
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        // The click may close or replace the screen, so the release goes only to a screen still
        // open, and never to null.
        screen().mouseClicked(event, false);
        if (screen() != null) screen().mouseReleased(event);
    }

    public static void key(int key) {
        screen().keyPressed(new KeyEvent(key));
        // As with clicks, the release is sent to whatever screen is open after the press, if there
        // is one.
        if (screen() != null) screen().keyReleased(new KeyEvent(key));
    }

    public static EditBox box(int nth) {
        // Counts only EditBox children, in the screen's child order, and throws if there are fewer
        // than nth + 1.
        return screen().children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).skip(nth).findFirst().orElseThrow();
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++) MC.tick();
    }

    /** Presses or lets go of a letter key (its AWT and GLFW codes agree) on the game's window, for real. */
    public static void key(int letter, boolean down) throws AWTException {
        // After the OS event is sent, the method waits until GLFW's own key state agrees, so the
        // next tick sees the change.
        if (down) robot().keyPress(letter); else robot().keyRelease(letter);
        await(() -> GLFW.glfwGetKey(MC.getWindow().handle(), letter) == (down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
    }

    public static void leftMouse(boolean down) throws AWTException {
        // Button 0 in GLFW is the left button, which matches BUTTON1 in AWT.
        if (down) robot().mousePress(InputEvent.BUTTON1_DOWN_MASK); else robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await(() -> GLFW.glfwGetMouseButton(MC.getWindow().handle(), 0) == (down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
    }

    /**
     * The window position is read only on first use; the pointer goes 100 pixels into the window
     * from its corner so that presses land on the game.
     */
    private static Robot robot() throws AWTException {
        if (robot == null) {
            int[] x = new int[1];
            int[] y = new int[1];
            GLFW.glfwGetWindowPos(MC.getWindow().handle(), x, y);
            robot = new Robot();
            robot.mouseMove(x[0] + 100, y[0] + 100);
        }
        return robot;
    }

    private static void await(BooleanSupplier seen) {
        // A two-second deadline, in nanoseconds.
        long end = System.nanoTime() + 2_000_000_000L;
        while (!seen.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("the window did not get the input");
            // Polling makes GLFW take in queued OS events; without it, glfwGetKey and
            // glfwGetMouseButton would never change during the wait.
            GLFW.glfwPollEvents();
            Thread.onSpinWait();
        }
    }

    private Play() {}
}
