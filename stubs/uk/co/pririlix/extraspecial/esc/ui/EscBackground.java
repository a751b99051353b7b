// Stand-in for the maker's ESC UI toolkit: the screen background.
package uk.co.pririlix.extraspecial.esc.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Fills the background. */
public final class EscBackground {
    private EscBackground() {
    }

    public static void render(GuiGraphicsExtractor g, EscRect rect, EscUiStyle.Theme theme) {
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), theme.backgroundArgb());
    }
}
