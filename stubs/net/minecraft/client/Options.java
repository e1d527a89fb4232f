// Stand-in for the game's Options: its own key bindings with their default keys.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.Identifier;

public class Options {

    private static final KeyMapping.Category GAMEPLAY = new KeyMapping.Category(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));

    /** The game's key list, as the Controls menu shows it; RegisterKeyMappingsEvent adds to it. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();

    /**
     * Only the default keys are set here; the game also reads saved bindings from options.txt,
     * which this stub never does.
     */
    public final KeyMapping keyUp = key("key.forward", InputConstants.Type.KEYSYM, 87);
    public final KeyMapping keyDown = key("key.back", InputConstants.Type.KEYSYM, 83);
    public final KeyMapping keyLeft = key("key.left", InputConstants.Type.KEYSYM, 65);
    public final KeyMapping keyRight = key("key.right", InputConstants.Type.KEYSYM, 68);
    public final KeyMapping keyJump = key("key.jump", InputConstants.Type.KEYSYM, 32);
    public final KeyMapping keyShift = key("key.sneak", InputConstants.Type.KEYSYM, 340);
    public final KeyMapping keySprint = key("key.sprint", InputConstants.Type.KEYSYM, 341);
    public final KeyMapping keyAttack = key("key.attack", InputConstants.Type.MOUSE, 0);
    public final KeyMapping keyUse = key("key.use", InputConstants.Type.MOUSE, 1);
    public final KeyMapping keyDrop = key("key.drop", InputConstants.Type.KEYSYM, 81);
    public final KeyMapping keySwapOffhand = key("key.swapOffhand", InputConstants.Type.KEYSYM, 70);
    public final KeyMapping keyInventory = key("key.inventory", InputConstants.Type.KEYSYM, 69);
    public final KeyMapping[] keyHotbarSlots = IntStream.rangeClosed(1, 9)
            .mapToObj(i -> key("key.hotbar." + i, InputConstants.Type.KEYSYM, 48 + i))
            .toArray(KeyMapping[]::new);

    private KeyMapping key(String name, InputConstants.Type type, int value) {
        KeyMapping mapping = new KeyMapping(name, type, value, GAMEPLAY);
        keyMappings.add(mapping);
        return mapping;
    }
}
