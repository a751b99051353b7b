// Stand-in for the maker's ESC UI toolkit: panels with a title bar and a footer.
package uk.co.pririlix.extraspecial.esc.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Panel layout and drawing. */
public final class EscPanel {
    private EscPanel() {
    }

    /** The top strip of {@code rect}. */
    public static EscRect titleBar(EscRect rect, EscUiStyle style) {
        return new EscRect(rect.x(), rect.y(), rect.width(), style.barHeight());
    }

    /** The bottom strip of {@code rect}. */
    public static EscRect footer(EscRect rect, EscUiStyle style) {
        return new EscRect(rect.x(), rect.bottom() - style.barHeight(), rect.width(), style.barHeight());
    }

    public static void renderPanel(GuiGraphicsExtractor g, EscRect rect, EscUiStyle style) {
        g.fill(rect.x(), rect.y(), rect.right(), rect.bottom(), style.theme().panelFillArgb());
    }
}
