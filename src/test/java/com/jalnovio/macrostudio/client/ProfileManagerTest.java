/*
 * Tests that the profile is saved to config/macrostudio/profile.json and read back when the client
 * setup event is posted again, including older trigger formats and unreadable files. Each test
 * starts the client in its own temp directory. It keeps the mod bus that Main.start returns, so it
 * can post FMLClientSetupEvent to force a reload from disk.
 */
package com.jalnovio.macrostudio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.Play;
import com.jalnovio.macrostudio.client.action.InputAction;
import com.jalnovio.macrostudio.client.action.Macro;
import com.jalnovio.macrostudio.client.action.TargetAction;
import com.jalnovio.macrostudio.client.action.TimeUnit;
import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileManagerTest {

    @TempDir
    Path gameDir;
    IEventBus modBus;

    @BeforeEach
    void start() {
        modBus = Main.start(gameDir);
    }

    @Test
    void savesTheProfileAndReadsItBackAtSetup() {
        InputAction action = new InputAction("a1", "Spam jump", TargetAction.JUMP, InputAction.Mode.SPAM, 0.5, TimeUnit.SECONDS);
        action.triggerKeys = List.of(TriggerInput.key(82), TriggerInput.mouse(1));
        // active is set before saving, yet the read-back check below expects false, so being on is
        // not kept across a reload.
        action.active = true;
        Macro macro = new Macro("m1", "Dig", true);
        macro.steps.add(Macro.Step.run(TargetAction.ATTACK));
        macro.steps.add(Macro.Step.wait(2, TimeUnit.SECONDS));
        ProfileManager.actions().add(action);
        ProfileManager.macros().add(macro);
        ProfileManager.save();
        assertTrue(Files.exists(gameDir.resolve("config/macrostudio/profile.json")));

        // Posting setup reloads the profile from disk, so the list entries checked below are the
        // parsed ones.
        modBus.post(new FMLClientSetupEvent());
        InputAction readAction = ProfileManager.actions().get(0);
        assertEquals(List.of("Spam jump", TargetAction.JUMP, InputAction.Mode.SPAM, 0.5, TimeUnit.SECONDS, false),
                List.of(readAction.name, readAction.target, readAction.mode, readAction.intervalAmount, readAction.intervalUnit, readAction.active));
        assertEquals(action.triggerKeys, readAction.triggerKeys);
        Macro readMacro = ProfileManager.macros().get(0);
        // A wait of 2 seconds reads back as 40 ticks, at 20 ticks per second.
        assertEquals(List.of("Dig", true, Macro.StepType.RUN, TargetAction.ATTACK, Macro.StepType.WAIT, 40),
                List.of(readMacro.name, readMacro.loop, readMacro.steps.get(0).type, readMacro.steps.get(0).target,
                        readMacro.steps.get(1).type, readMacro.steps.get(1).waitTicks()));
    }

    @Test
    void readsABareNumberAndAnObjectWithNoKindAsKeyboardKeys() throws Exception {
        // Three trigger shapes are given: a bare number, an object with only a code, and an object
        // whose kind is MOUSE. The first two are expected as keyboard keys. With no actions array,
        // the action list loads empty.
        Play.writeProfile(gameDir, "{\"macros\":[{\"name\":\"Old\",\"triggerKeys\":[82,{\"code\":1},{\"kind\":\"MOUSE\",\"code\":1}]}]}");
        modBus.post(new FMLClientSetupEvent());
        assertEquals(List.of(TriggerInput.key(82), TriggerInput.key(1), TriggerInput.mouse(1)), ProfileManager.macros().get(0).triggerKeys);
        assertTrue(ProfileManager.actions().isEmpty());
    }

    @Test
    void anEmptyOrBrokenFileStartsFresh() throws Exception {
        String trigger = "{\"macros\":[{\"triggerKeys\":[%s]}]}";
        // Each text is unreadable in a different way: empty, cut short, not JSON, a trigger kind
        // that is not known, and a trigger object with no fields.
        for (String text : List.of("", "{\"actions\":[", "not a profile", trigger.formatted("{\"kind\":\"PEDAL\",\"code\":1}"), trigger.formatted("{}"))) {
            // A macro is added before each load, so the check shows that a failed load drops what
            // was in memory instead of keeping it.
            ProfileManager.macros().add(new Macro("m", "Kept?", false));
            Play.writeProfile(gameDir, text);
            modBus.post(new FMLClientSetupEvent());
            assertTrue(ProfileManager.actions().isEmpty() && ProfileManager.macros().isEmpty(), text);
        }
    }
}
