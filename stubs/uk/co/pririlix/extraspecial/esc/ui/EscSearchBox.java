// Stand-in for the maker's ESC UI toolkit: a one-line text box that reports each change.
package uk.co.pririlix.extraspecial.esc.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A search box; shows its hint while empty. */
public class EscSearchBox implements Screen.Widget {
    private final EscRect bounds;
    private final Component hint;
    private String value = "";
    private Consumer<String> responder = s -> { };

    EscSearchBox(EscRect bounds, Component hint) {
        this.bounds = bounds;
        this.hint = hint;
    }

    public static int recommendedHeight(Font font) {
        return font.lineHeight + 8;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text, as typing does, and tells the responder. */
    public void setValue(String value) {
        this.value = value;
        responder.accept(value);
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font) {
        g.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), 0xff000000);
        g.text(font, value.isEmpty() ? hint.getString() : value, bounds.x() + 4, bounds.y() + 4, 0xffe0e0e0);
    }

    @Override
    public boolean isMouseOver(double x, double y) {
        return bounds.contains(x, y);
    }

    @Override
    public void onClick() {
    }
}
