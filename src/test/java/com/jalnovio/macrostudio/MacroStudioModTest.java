/*
 * Checks that the mod wires up nothing when the environment says dedicated server, and everything
 * once the client starts. The first half builds the mod on a fresh bus with the dist set to server
 * and posts the key-mapping and setup events by hand. It then expects no open key, no key category
 * and no loaded actions, and expects that even an active action in the list drives no key on a
 * tick. The second half starts the client through Main.start on the same game directory, so the
 * profile written first is read. The open key and category are then registered, and an active
 * action holds its key after one tick.
 */
package com.jalnovio.macrostudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.client.MacroStudioClient;
import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MacroStudioModTest {

    @TempDir
    Path gameDir;

    @Test
    void loadsOnTheClientAndNothingOnADedicatedServer() throws Exception {
        // The profile is on disk before either start, so the server half shows it is ignored and
        // the client half shows it is loaded.
        Play.writeProfile(gameDir, "{\"actions\":[{\"name\":\"Walk\",\"target\":\"FORWARD\",\"mode\":\"HOLD\"}]}");
        // Both settings are made before the mod is built, because the test expects the server dist
        // to hold for this bus.
        FMLPaths.gameDir = gameDir;
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        IEventBus serverBus = BusBuilder.builder().build();
        new MacroStudioMod(serverBus);
        serverBus.post(new RegisterKeyMappingsEvent(Play.MC.options));
        serverBus.post(new FMLClientSetupEvent());
        assertFalse(Play.MC.options.keyMappings.contains(MacroStudioClient.OPEN_GUI_KEY));
        assertTrue(Play.MC.options.keyCategories.isEmpty());
        assertTrue(ProfileManager.actions().isEmpty());
        // An action is made active by hand so that the unpressed jump key can only mean nothing
        // ticks actions on this side.
        InputAction jump = new InputAction("j", "Jump", TargetAction.JUMP, InputAction.Mode.HOLD, 5, TimeUnit.TICKS);
        jump.active = true;
        ProfileManager.actions().add(jump);
        // Player and level are set to plain objects so that a missing world cannot be why the key
        // stays up.
        Play.MC.player = new Object();
        Play.MC.level = new Object();
        Play.ticks(1);
        assertFalse(Play.MC.options.keyJump.isDown());

        Main.start(gameDir);
        assertTrue(Play.MC.options.keyMappings.contains(MacroStudioClient.OPEN_GUI_KEY));
        // The open key's default is compared as a KEYSYM code, and its translation name and
        // category path are checked next.
        assertEquals(InputConstants.Type.KEYSYM.getOrCreate(260), MacroStudioClient.OPEN_GUI_KEY.getKey());
        assertEquals("key.macrostudio.open_gui", MacroStudioClient.OPEN_GUI_KEY.getName());
        assertEquals(List.of(MacroStudioClient.CATEGORY), Play.MC.options.keyCategories);
        assertEquals("macrostudio", MacroStudioClient.CATEGORY.id().path());
        // This is the action read from the profile written at the start, not one added in the
        // server half.
        InputAction walk = ProfileManager.actions().get(0);
        assertEquals("Walk", walk.name);
        walk.active = true;
        Play.ticks(1);
        assertTrue(Play.MC.options.keyUp.isDown());
    }
}
