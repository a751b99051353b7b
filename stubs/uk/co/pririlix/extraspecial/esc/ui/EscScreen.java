// Stand-in for the maker's ESC UI toolkit: a screen laid out by buildLayout(), with buttons and a search box.
package uk.co.pririlix.extraspecial.esc.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A styled screen. */
public abstract class EscScreen extends Screen {
    protected final EscUiStyle style;

    protected EscScreen(Component title, EscUiStyle style) {
        super(title);
        this.style = style;
    }

    @Override
    protected void init() {
        buildLayout();
    }

    /** Adds the screen's widgets at its current size. */
    protected abstract void buildLayout();

    /** The screen less the style's margin. */
    protected EscRect contentRect() {
        int m = style.margin();
        return new EscRect(m, m, width - 2 * m, height - 2 * m);
    }

    protected Button addButton(Component label, EscRect bounds, Consumer<Button> onPress) {
        return addWidget(new Button(label, bounds, onPress));
    }

    protected EscSearchBox addSearchBox(EscRect bounds, Component hint) {
        return addWidget(new EscSearchBox(bounds, hint));
    }

    /** A labelled button that runs its action when clicked. */
    public final class Button implements Widget {
        private final Component label;
        private final EscRect bounds;
        private final Consumer<Button> onPress;

        Button(Component label, EscRect bounds, Consumer<Button> onPress) {
            this.label = label;
            this.bounds = bounds;
            this.onPress = onPress;
        }

        @Override
        public void render(GuiGraphicsExtractor g, Font font) {
            g.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), style.theme().panelFillArgb());
            String text = label.getString();
            g.text(font, text, bounds.x() + (bounds.width() - font.width(text)) / 2,
                    bounds.y() + (bounds.height() - font.lineHeight) / 2, style.theme().textArgb());
        }

        @Override
        public boolean isMouseOver(double x, double y) {
            return bounds.contains(x, y);
        }

        @Override
        public void onClick() {
            onPress.accept(this);
        }
    }
}
