/*
 * Formattings are only recorded; getString concatenates the text and each appended piece in order.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Plain stand-in for Minecraft's mutable text: a string with its formattings and appended pieces.
public class class_5250 implements class_2561 {
    public final String text;
    public final List<class_124> formats = new ArrayList<>();
    public final List<class_5250> pieces = new ArrayList<>();

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 formatting) {
        formats.add(formatting);
        return this;
    }

    public class_5250 method_10852(class_5250 piece) {
        pieces.add(piece);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder all = new StringBuilder(text);
        pieces.forEach(piece -> all.append(piece.getString()));
        return all.toString();
    }
}
