// Stand-in for the maker's ESC UI toolkit: a list of rows that scrolls within a viewport.
package uk.co.pririlix.extraspecial.esc.ui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A scroll list with rows {@code style.listRowHeight()} high. */
public class EscSimpleScrollList<T> {
    private final EscUiStyle style;
    private final EscListRowRenderer<T> renderer;
    private EscRect viewport = new EscRect(0, 0, 0, 0);
    private List<T> items = List.of();
    private int scrollOffset;

    public EscSimpleScrollList(EscUiStyle style, EscListRowRenderer<T> renderer) {
        this.style = style;
        this.renderer = renderer;
    }

    public void setViewport(EscRect viewport) {
        this.viewport = viewport;
        clampScroll();
    }

    public EscRect viewport() {
        return viewport;
    }

    public void replaceItems(List<T> items) {
        this.items = List.copyOf(items);
        clampScroll();
    }

    public List<T> items() {
        return items;
    }

    /** Pixels scrolled, within the content. */
    public int scrollOffset() {
        return scrollOffset;
    }

    /** Scrolls a row a notch; true when the mouse is over the viewport. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (!viewport.contains(mouseX, mouseY)) {
            return false;
        }
        scrollOffset -= (int) Math.round(scrollY * style.listRowHeight());
        clampScroll();
        return true;
    }

    /** Draws each visible row through the renderer. */
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int rowH = style.listRowHeight();
        for (int i = 0; i < items.size(); i++) {
            int top = viewport.y() + i * rowH - scrollOffset;
            if (top + rowH <= viewport.y() || top >= viewport.bottom()) {
                continue;
            }
            boolean hovered = viewport.contains(mouseX, mouseY) && mouseY >= top && mouseY < top + rowH;
            renderer.render(g, items.get(i), i, viewport.x(), top, viewport.width(), rowH, mouseX, mouseY, hovered, partialTick);
        }
    }

    private void clampScroll() {
        int max = Math.max(0, items.size() * style.listRowHeight() - viewport.height());
        scrollOffset = Math.max(0, Math.min(scrollOffset, max));
    }
}
