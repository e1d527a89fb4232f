// Stand-in for the game's chat Component: plain text, formatting codes kept as they are.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
