// Stand-in for the Minecraft client: a piece of chat / UI text.
package net.minecraft.network.chat;

/** A text component. */
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
