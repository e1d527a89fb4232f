// Stand-in for the NeoForge loader's client setup event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {

    /** The host posts this event on its main thread, so the work runs here and now. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
