// Stand-in for the game's Gui: holds the open screen and builds each screen it opens.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {

    /** The GUI size of the game's 854x480 window at GUI scale 2. */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    public static final int SCALE = 2;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, WIDTH, HEIGHT);
        }
    }
}
