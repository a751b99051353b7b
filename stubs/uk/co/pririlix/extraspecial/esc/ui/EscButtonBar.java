// Stand-in for the maker's ESC UI toolkit: lays out a row of buttons in a bar.
package uk.co.pririlix.extraspecial.esc.ui;

/** Button bar layout. */
public final class EscButtonBar {
    private static final int GAP = 4;

    private EscButtonBar() {
    }

    /**
     * Slots of {@code leftWidths} from the bar's left edge, then of {@code rightWidths} against its
     * right edge; equal slots across the bar when they don't fit.
     */
    public static EscRect[] splitOrEqual(EscRect bar, int[] leftWidths, int[] rightWidths, int y, int h) {
        int count = leftWidths.length + rightWidths.length;
        EscRect[] slots = new EscRect[count];
        int needed = GAP * (count + 1);
        for (int w : leftWidths) {
            needed += w;
        }
        for (int w : rightWidths) {
            needed += w;
        }
        if (needed > bar.width()) {
            int w = (bar.width() - GAP * (count + 1)) / Math.max(1, count);
            for (int i = 0; i < count; i++) {
                slots[i] = new EscRect(bar.x() + GAP + i * (w + GAP), y, w, h);
            }
            return slots;
        }
        int x = bar.x() + GAP;
        for (int i = 0; i < leftWidths.length; i++) {
            slots[i] = new EscRect(x, y, leftWidths[i], h);
            x += leftWidths[i] + GAP;
        }
        x = bar.right();
        for (int i = rightWidths.length - 1; i >= 0; i--) {
            x -= GAP + rightWidths[i];
            slots[leftWidths.length + i] = new EscRect(x, y, rightWidths[i], h);
        }
        return slots;
    }
}
