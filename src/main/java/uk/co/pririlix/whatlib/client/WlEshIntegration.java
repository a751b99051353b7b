package uk.co.pririlix.whatlib.client;

import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import uk.co.pririlix.esh.api.EshHub;
import uk.co.pririlix.extraspecial.esc.ui.EscText;
import uk.co.pririlix.whatlib.WhatLibMod;

/**
 * Hooks WhatLIB? into the ESH hub: its entry opens the {@link WlOverviewScreen}.
 */
public final class WlEshIntegration {

    private WlEshIntegration() {
    }

    /** Registers the overview with the ESH hub on client setup. */
    public static void onClientSetup(FMLClientSetupEvent event) {
        EshHub.register(WhatLibMod.MODID, EscText.literal("WhatLIB?"), WlOverviewScreen::new);
    }
}
