// Stand-in for the maker's ESH hub: the entries that mods register, opened by mod id.
package uk.co.pririlix.esh.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The hub's registry of mod screens. */
public final class EshHub {
    private static final Map<String, Function<Screen, Screen>> OPENERS = new ConcurrentHashMap<>();

    private EshHub() {
    }

    /** Registers the screen that opens for {@code modId}; {@code title} names it in the hub. */
    public static void register(String modId, Component title, Function<Screen, Screen> opener) {
        OPENERS.put(modId, opener);
    }

    /** Makes the screen registered for {@code modId}, or null if none is. */
    public static Screen open(String modId, Screen parent) {
        Function<Screen, Screen> opener = OPENERS.get(modId);
        return opener == null ? null : opener.apply(parent);
    }
}
