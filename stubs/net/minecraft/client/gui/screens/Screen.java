// Stand-in for the Minecraft client: a screen with its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A screen: drawn each frame, offered the mouse. */
public abstract class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Widget> widgets = new ArrayList<>();

    protected Screen(Component title) {
    }

    /** Called by the client when the screen opens at a window size. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    protected <T extends Widget> T addWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
    }

    public List<Widget> children() {
        return List.copyOf(widgets);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (Widget widget : widgets) {
            widget.render(g, font);
        }
    }

    /** The first widget under the click takes it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (Widget widget : children()) {
            if (widget.isMouseOver(event.x(), event.y())) {
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /** Something a screen draws and offers clicks to. */
    public interface Widget {
        void render(GuiGraphicsExtractor g, Font font);

        boolean isMouseOver(double x, double y);

        void onClick();
    }
}
