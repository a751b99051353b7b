// Stand-in for the Minecraft client: a mouse button press at a GUI position.
package net.minecraft.client.input;

/** A press of {@code button} at (x, y). */
public record MouseButtonEvent(double x, double y, int button) {
}
