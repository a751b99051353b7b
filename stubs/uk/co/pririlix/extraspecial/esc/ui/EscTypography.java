// Stand-in for the maker's ESC UI toolkit: draws text, clipped or (here, whole) scrolling.
package uk.co.pririlix.extraspecial.esc.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws text in a role. */
public final class EscTypography {
    private EscTypography() {
    }

    /** Draws {@code text}, cut to {@code maxWidth}. */
    public static void draw(GuiGraphicsExtractor g, Font font, String text, int x, int y, EscUiStyle style,
            EscTypeRole role, int maxWidth, float alpha) {
        String shown = text;
        while (!shown.isEmpty() && font.width(shown) > maxWidth) {
            shown = shown.substring(0, shown.length() - 1);
        }
        g.text(font, shown, x, y, style.theme().textArgb());
    }

    /** Draws {@code text}, which scrolls when wider than {@code maxWidth}; the whole text here. */
    public static void drawScrolling(GuiGraphicsExtractor g, Font font, String text, int x, int y, EscUiStyle style,
            EscTypeRole role, int maxWidth, float alpha) {
        g.text(font, text, x, y, style.theme().textArgb());
    }
}
