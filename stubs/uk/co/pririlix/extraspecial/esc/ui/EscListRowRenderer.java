// Stand-in for the maker's ESC UI toolkit: draws one row of a scroll list.
package uk.co.pririlix.extraspecial.esc.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws a list row. */
@FunctionalInterface
public interface EscListRowRenderer<T> {
    void render(GuiGraphicsExtractor g, T row, int index, int left, int top, int width, int height,
            int mouseX, int mouseY, boolean hovered, float partialTick);
}
