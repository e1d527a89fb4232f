/*
 * Client wiring: init subscribes key registration and client setup on the mod bus and puts the
 * tick handler on the game bus. Setup then loads the saved profile. The open-GUI key defaults to
 * Insert and is registered under this mod's own category.
 */
package com.jalnovio.macrostudio.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.jalnovio.macrostudio.MacroStudioMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class MacroStudioClient {

    /**
     * The category id uses the mod id as both namespace and path, and registerKeyMappings
     * registers it ahead of the key that names it.
     */
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath(MacroStudioMod.MODID, MacroStudioMod.MODID));

    /** Configurable key from the vanilla Controls menu. Default = Insert (GLFW 260), rebindable. */
    public static final KeyMapping OPEN_GUI_KEY = new KeyMapping(
            "key.macrostudio.open_gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_INSERT,
            CATEGORY);

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(MacroStudioClient::registerKeyMappings);
        modEventBus.addListener(MacroStudioClient::onClientSetup);
        // Registering the class, not an instance, means only its static @SubscribeEvent methods
        // receive game events.
        NeoForge.EVENT_BUS.register(ClientTickHandler.class);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(OPEN_GUI_KEY);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the file read to the main thread, the same thread that iterates the
        // profile lists each tick.
        event.enqueueWork(ProfileManager::load);
    }

    private MacroStudioClient() {}
}
