// Stand-in for the maker's ESC UI toolkit: a rectangle in GUI pixels.
package uk.co.pririlix.extraspecial.esc.ui;

/** A rectangle. */
public record EscRect(int x, int y, int width, int height) {
    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    public boolean contains(double px, double py) {
        return px >= x && px < right() && py >= y && py < bottom();
    }
}
