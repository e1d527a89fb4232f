/*
 * Mod entry point: the loader builds it with the mod event bus, and only on a client dist does it
 * hand that bus to client setup, so a dedicated server does nothing here.
 */
package com.jalnovio.macrostudio;

import com.jalnovio.macrostudio.client.MacroStudioClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(MacroStudioMod.MODID)
public class MacroStudioMod {

    public static final String MODID = "macrostudio";

    public MacroStudioMod(IEventBus modEventBus) {
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            MacroStudioClient.init(modEventBus);
        }
    }
}
