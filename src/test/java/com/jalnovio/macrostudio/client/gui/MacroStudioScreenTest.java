/*
 * Tests MacroStudioScreen on the stubbed client. Each test loads eight hold actions and seven
 * macros, binds the first action to key 82, and opens the screen at 427 by 240, which is half the
 * default 854 by 480 window. Play then reads the drawn texts and clicks buttons by label and
 * index. The tests check ProfileManager's lists and the saved file.
 */
package com.jalnovio.macrostudio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnovio.macrostudio.Play;
import com.jalnovio.macrostudio.client.ProfileManager;
import com.jalnovio.macrostudio.client.action.TriggerInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MacroStudioScreenTest {

    /**
     * Each test gets a fresh game dir, and FMLPaths puts the config folder inside it, so the
     * profile is saved at config/macrostudio/profile.json.
     */
    @TempDir
    Path gameDir;

    @BeforeEach
    void open() throws Exception {
        // 8 actions and 7 macros; a 240 px high screen shows 6 rows of each.
        String actions = IntStream.range(0, 8).mapToObj(i -> "{\"name\":\"A" + i + "\",\"target\":\"JUMP\",\"mode\":\"HOLD\"}").collect(Collectors.joining(","));
        String macros = IntStream.range(0, 7).mapToObj(i -> "{\"name\":\"M" + i + "\"}").collect(Collectors.joining(","));
        Play.writeProfile(gameDir, "{\"actions\":[" + actions + "],\"macros\":[" + macros + "]}");
        Main.start(gameDir);
        // In the stub's name table, code 82 lies between 32 and 97, so it shows as the character R
        // and A0's label ends in (R).
        ProfileManager.actions().get(0).triggerKeys = List.of(TriggerInput.key(82));
        Play.MC.gui.setScreen(new MacroStudioScreen());
    }

    /**
     * Returns the first text drawn at y 34 in the column whose text starts at x; orElseThrow fails
     * the test if that column draws nothing there.
     */
    private static String topRow(int x) {
        return Play.frame().stream().filter(t -> t.x() == x && t.y() == 34).findFirst().orElseThrow().text();
    }

    @Test
    void listsBothColumnsRemovesAndSavesOnDone() throws Exception {
        ProfileManager.actions().get(1).active = true;
        ProfileManager.macros().get(1).running = true;
        Play.MC.gui.setScreen(new MacroStudioScreen());
        List<String> texts = Play.texts();
        assertTrue(texts.containsAll(List.of("Hold / Spam Actions (8)", "Macros (7)", "§7[off] A0 §8(R)", "§a[ON] A1 §8(Unbound)",
                "§7[idle] M0 §8(Unbound)", "§a[RUN] M1 §8(Unbound)", "§7[off] A5 §8(Unbound)")), texts.toString());
        assertFalse(texts.contains("§7[off] A6 §8(Unbound)"));

        Play.click("X", 0);
        // With A0 gone, the six shown action rows hold X buttons 0 to 5, so index 7 is the second
        // macro row, M1.
        Play.click("X", 7);
        assertEquals("A1", ProfileManager.actions().get(0).name);
        assertEquals("M0", ProfileManager.macros().get(0).name);
        assertEquals(6, ProfileManager.macros().size());
        assertTrue(Play.texts().containsAll(List.of("Hold / Spam Actions (7)", "Macros (6)")));
        // The removal is already on disk here, before Done is pressed.
        String saved = Files.readString(gameDir.resolve("config/macrostudio/profile.json"));
        assertFalse(saved.contains("\"A0\"") || saved.contains("\"M1\""));

        // The name is changed on the model directly, so only the save that Done makes can put it
        // in the file.
        ProfileManager.actions().get(0).name = "Renamed";
        Play.click("Done");
        assertNull(Play.screen());
        assertTrue(Files.readString(gameDir.resolve("config/macrostudio/profile.json")).contains("Renamed"));
    }

    @Test
    void scrollsEachListByOneAndStopsAtTheLastFullPage() {
        // Eight actions with six shown allow top rows A0 to A2, so one click moves the top from A0
        // to A1.
        Play.click("▼", 0);
        assertEquals("§7[off] A1 §8(Unbound)", topRow(35));
        for (int i = 0; i < 4; i++) Play.click("▼", 0);
        assertEquals("§7[off] A2 §8(Unbound)", topRow(35));
        Play.click("▲", 0);
        assertEquals("§7[off] A1 §8(Unbound)", topRow(35));

        // x 300 lies in the right half of the 427 px screen, where the macro column is. scrollY -1
        // scrolls down, and seven macros stop the top at M1 after one step, so the second scroll
        // does nothing.
        Play.screen().mouseScrolled(300, 100, 0, -1);
        Play.screen().mouseScrolled(300, 100, 0, -1);
        assertEquals("§7[idle] M1 §8(Unbound)", topRow(219));
        Play.screen().mouseScrolled(100, 100, 0, 1);
        Play.screen().mouseScrolled(100, 100, 0, 1);
        assertEquals("§7[off] A0 §8(R)", topRow(35));
        assertEquals("§7[idle] M1 §8(Unbound)", topRow(219));
    }
}
