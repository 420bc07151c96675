/*
 * Checks TextUtils.parseFormatted on LaTeX clean-up, on the ** __ * markers and on § codes,
 * reading the formats of each character through the text's pieces.
 */
package com.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_5250;
import org.junit.jupiter.api.Test;

class TextUtilsTest {
    @Test
    void latexIsCleanedToPlainText() {
        // \frac{1}{2} becomes 1/2, ^{2} becomes ^2, \left( and \right) become plain brackets, and
        // \sqrt{y} keeps only {y}.
        assertEquals("1/2 + cm^2 = (x) {y}",
                TextUtils.parseFormatted("$$\\frac{1}{2} + \\text{cm}^{2} = \\left(x\\right) \\sqrt{y}$$").getString());
    }

    @Test
    void markersToggleBoldUnderlineAndItalicFromTheNextCharacter() {
        // Each marker flips its style. The unclosed ** lasts to the end, so index 7, the last n of
        // "open", is bold.
        class_5250 text = TextUtils.parseFormatted("**b**__u__*i*n**open");
        assertEquals("buinopen", text.getString());
        assertEquals(List.of(class_124.field_1067), formatsAt(text, 0));
        assertEquals(List.of(class_124.field_1073), formatsAt(text, 1));
        assertEquals(List.of(class_124.field_1056), formatsAt(text, 2));
        assertEquals(List.of(), formatsAt(text, 3));
        assertEquals(List.of(class_124.field_1067), formatsAt(text, 7));
    }

    @Test
    void sectionCodesSetOnlyColoursAndATrailingOneStaysText() {
        // X keeps only the §c colour because §l is dropped, and the lone trailing § is printed as
        // text.
        class_5250 text = TextUtils.parseFormatted("a§cR§lX§");
        assertEquals("aRX§", text.getString());
        assertEquals(List.of(), formatsAt(text, 0));
        assertEquals(List.of(class_124.method_544('c')), formatsAt(text, 1));
        assertEquals(List.of(class_124.method_544('c')), formatsAt(text, 2));
    }

    private static List<class_124> formatsAt(class_5250 text, int index) {
        return text.pieces.get(index).formats;
    }
}
