// Stand-in for Minecraft's Component: a styled text node with child components.
package net.minecraft.network.chat;

import java.util.List;

/** Chat text: this node's text and style, followed by its siblings. */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Plain text of the whole tree, without styles. */
    String getString();

    MutableComponent copy();

    Style getStyle();

    List<Component> getSiblings();
}
