// Stand-in for the game's Gui: holds the open screen and builds each screen it opens.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {

    /** The GUI scale: screens get the window's size over this. */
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
            screen.init(minecraft, minecraft.getWindow().getWidth() / SCALE, minecraft.getWindow().getHeight() / SCALE);
        }
    }
}
