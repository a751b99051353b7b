// Stand-in for the Minecraft client: holds the screen that is open.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The client's GUI. */
public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Opens {@code next} at the window size; null closes the open screen. */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) {
            next.init(minecraft, minecraft.width, minecraft.height);
        }
    }

    /** The open screen, or null. */
    public Screen screen() {
        return screen;
    }
}
