// Stand-in for the Minecraft client: the UI font, a fixed 6-pixel advance per character.
package net.minecraft.client.gui;

/** The UI font's metrics. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
