// Stand-in for the game client: the parts the mod reads, and the client tick that the host runs.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    /** The player and the level; the mod only compares them with null. */
    public Object player;
    public Object level;
    /** The window's size, as the launcher gives it. */
    public int windowWidth = 854;
    public int windowHeight = 480;
    private Window window;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The window opens on first use. */
    public Window getWindow() {
        if (window == null) {
            window = new Window(windowWidth, windowHeight, "Macro Studio");
        }
        return window;
    }

    /** One client tick: take the window's input, then post the end of the tick. */
    public void tick() {
        getWindow();
        GLFW.glfwPollEvents();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
