// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods add their keys to the game's key list.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {

    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void registerCategory(KeyMapping.Category category) {
        options.keyCategories.add(category);
    }

    public void register(KeyMapping mapping) {
        options.keyMappings.add(mapping);
    }
}
