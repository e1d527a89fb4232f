/*
 * Client entry point that registers a key binding, calls ProfileManager.load, then hooks
 * ClientTickHandler to the end of every client tick.
 */
package com.jalnovio.macrostudio.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public final class MacroStudioModClient implements ClientModInitializer {
	public static final String MODID = "macrostudio";
	/**
	 * Registered during class initialization, before onInitializeClient runs; Insert is only the
	 * default key.
	 */
	public static final class_304 OPEN_GUI_KEY = KeyBindingHelper.registerKeyBinding(
			new class_304("key.macrostudio.open_gui", class_3675.class_307.field_1668, GLFW.GLFW_KEY_INSERT, "key.categories.macrostudio"));

	@Override
	public void onInitializeClient() {
		// Called before the tick hook is registered, so loading starts before any handler tick.
		ProfileManager.load();
		// The handler reads the game through Minecraft.getInstance(), not through its event.
		ClientTickEvents.END_CLIENT_TICK.register(client -> ClientTickHandler.onClientTick(null));
	}
}
