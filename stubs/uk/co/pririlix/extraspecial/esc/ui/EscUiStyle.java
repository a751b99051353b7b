// Stand-in for the maker's ESC UI toolkit: one plain style for every mod.
package uk.co.pririlix.extraspecial.esc.ui;

/** Colours and metrics of the UI. */
public record EscUiStyle(Theme theme, int listRowHeight, int barHeight, int margin) {
    /** The style in force for {@code modId}. */
    public static EscUiStyle active(String modId) {
        return new EscUiStyle(new Theme(0x3a7bd5, 0x202428, 0xe0e0e0, 0x101214), 16, 28, 10);
    }

    /** Colours, as ARGB. */
    public record Theme(int accentArgb, int panelFillArgb, int textArgb, int backgroundArgb) {
    }
}
