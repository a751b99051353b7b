// Stand-in for the Minecraft client's renderer: draws nothing, keeps the text drawn, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** One frame's drawing. */
public class GuiGraphicsExtractor {
    private final List<Text> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int argb) {
    }

    public void text(Font font, String text, int x, int y, int argb) {
        drawn.add(new Text(text, x, y));
    }

    /** The text drawn so far, in order, for the host to read. */
    public List<Text> drawn() {
        return List.copyOf(drawn);
    }

    /** One text drawn at (x, y). */
    public record Text(String text, int x, int y) {
    }
}
