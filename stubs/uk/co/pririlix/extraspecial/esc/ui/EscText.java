// Stand-in for the maker's ESC UI toolkit: text components.
package uk.co.pririlix.extraspecial.esc.ui;

import net.minecraft.network.chat.Component;

/** Makes UI text. */
public final class EscText {
    private EscText() {
    }

    public static Component literal(String text) {
        return Component.literal(text);
    }
}
