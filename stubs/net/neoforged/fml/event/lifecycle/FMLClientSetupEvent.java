// Stand-in for NeoForge's loader (FML): posted on the mod bus when the client sets up.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Client setup, posted once on each mod's event bus. */
public class FMLClientSetupEvent extends Event {
}
