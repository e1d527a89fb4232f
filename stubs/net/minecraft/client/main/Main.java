// Stand-in for the game's launcher: loads the mod as NeoForge does, puts the player in a world and
// runs client ticks. In place of a renderer it prints each new frame of the open screen, and the
// game keys that go down or up and the clicks the game takes from them.
package net.minecraft.client.main;

import com.jalnovio.macrostudio.MacroStudioMod;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public final class Main {

    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of(option(args, "--gameDir", "run"));
        // The game's launcher has no --ticks option; the default of -1 is never reached by the
        // counter, so the loop runs until the window closes.
        long ticks = Long.parseLong(option(args, "--ticks", "-1"));
        Minecraft mc = Minecraft.getInstance();
        mc.windowWidth = Integer.parseInt(option(args, "--width", "854"));
        mc.windowHeight = Integer.parseInt(option(args, "--height", "480"));
        // The list is copied before start, so the printout covers only the game's own keys and not
        // those the mod registers; the game prints none of this.
        List<KeyMapping> gameKeys = List.copyOf(mc.options.keyMappings);
        start(gameDir);
        long window = mc.getWindow().handle();
        listen(mc, window);
        System.out.println("Profile: " + FMLPaths.CONFIGDIR.get().resolve("macrostudio/profile.json").toAbsolutePath());

        Set<KeyMapping> down = new HashSet<>();
        String lastFrame = "";
        for (long tick = 0; tick != ticks && !GLFW.glfwWindowShouldClose(window); tick++) {
            mc.tick();
            for (KeyMapping key : gameKeys) {
                if (key.isDown() != down.contains(key)) {
                    System.out.println(key.getName() + (key.isDown() ? " down" : " up"));
                    if (key.isDown()) down.add(key); else down.remove(key);
                }
                while (key.consumeClick()) {
                    System.out.println(key.getName() + " clicked");
                }
            }
            String frame = frame(mc.gui.screen());
            if (!frame.equals(lastFrame)) {
                System.out.println(frame.isEmpty() ? "(no screen)" : frame);
                lastFrame = frame;
            }
            Thread.sleep(50);
        }
    }

    /** The loader's part: the client side, the game dir, the mod built on its bus and set up. */
    public static IEventBus start(Path gameDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.gameDir = gameDir;
        IEventBus modBus = BusBuilder.builder().build();
        new MacroStudioMod(modBus);
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new FMLClientSetupEvent());
        // The game sets these only once a world is joined; here any Object passes the mod's null
        // checks as soon as it starts.
        mc.player = new Object();
        mc.level = new Object();
        return modBus;
    }

    /** Input goes to the open screen; with none, a press clicks and holds the keys bound to it. */
    private static void listen(Minecraft mc, long window) {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            Screen screen = mc.gui.screen();
            if (screen != null) {
                if (action == GLFW.GLFW_RELEASE) screen.keyReleased(new KeyEvent(key)); else screen.keyPressed(new KeyEvent(key));
            } else if (action != GLFW.GLFW_REPEAT) {
                press(mc, InputConstants.Type.KEYSYM.getOrCreate(key), action == GLFW.GLFW_PRESS);
            }
        });
        GLFW.glfwSetCharCallback(window, (w, codepoint) -> {
            if (mc.gui.screen() != null) mc.gui.screen().charTyped((char) codepoint);
        });
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
            Screen screen = mc.gui.screen();
            if (screen == null) {
                press(mc, InputConstants.Type.MOUSE.getOrCreate(button), action == GLFW.GLFW_PRESS);
                return;
            }
            double[] x = new double[1];
            double[] y = new double[1];
            GLFW.glfwGetCursorPos(w, x, y);
            MouseButtonEvent event = new MouseButtonEvent(x[0] / Gui.SCALE, y[0] / Gui.SCALE, button);
            if (action == GLFW.GLFW_PRESS) screen.mouseClicked(event, false); else screen.mouseReleased(event);
        });
        GLFW.glfwSetScrollCallback(window, (w, scrollX, scrollY) -> {
            double[] x = new double[1];
            double[] y = new double[1];
            GLFW.glfwGetCursorPos(w, x, y);
            if (mc.gui.screen() != null) mc.gui.screen().mouseScrolled(x[0] / Gui.SCALE, y[0] / Gui.SCALE, scrollX, scrollY);
        });
    }

    private static void press(Minecraft mc, InputConstants.Key key, boolean down) {
        if (down) KeyMapping.click(key);
        for (KeyMapping mapping : mc.options.keyMappings) {
            if (mapping.getKey().equals(key)) mapping.setDown(down);
        }
    }

    private static String frame(Screen screen) {
        if (screen == null) return "";
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.drawn.stream().map(t -> t.text() + " @" + t.x() + "," + t.y()).collect(Collectors.joining("\n", "== frame ==\n", ""));
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) return args[i + 1];
        }
        return fallback;
    }

    private Main() {}
}
