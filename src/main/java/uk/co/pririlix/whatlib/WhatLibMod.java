package uk.co.pririlix.whatlib;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import uk.co.pririlix.whatlib.client.WlEshIntegration;

/**
 * WhatLib Mod — dependents graph, orphan finder, and library dependency helper.
 */
@Mod(WhatLibMod.MODID)
public class WhatLibMod {

  public static final String MODID = "whatlib";

  public WhatLibMod(IEventBus modEventBus, ModContainer modContainer) {
    modEventBus.addListener(WlEshIntegration::onClientSetup);
  }
}
