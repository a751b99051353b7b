// Stand-in for the Minecraft client: the game window, its font and its GUI.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

/** The client, with a window of a fixed GUI size. */
public class Minecraft {
    public final int width;
    public final int height;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
