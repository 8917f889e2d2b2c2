/*
 * Checks font metrics and line breaking on a monospaced font, where every character has the same
 * width w, so widths and break points follow from multiples of w.
 */
package com.ixvano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FontTest {
    final Font mono = Font.getFont(Font.FACE_MONOSPACE | Font.STYLE_PLAIN | Font.SIZE_MEDIUM);

    @Test
    public void fontsMeasureText() {
        Font large = Font.getFont(Font.FACE_SYSTEM | Font.STYLE_BOLD | Font.SIZE_LARGE);
        Font def = Font.getDefaultFont();
        assertEquals(def.getAscent() + def.getDescent(), def.getHeight());
        assertTrue(large.getHeight() > def.getHeight());
        assertEquals(large, Font.getFont(Font.TYPE_HEADING));
        int w = mono.stringWidth("a");
        assertTrue(w > 0);
        assertEquals(4 * w, mono.stringWidth("abcd"));
        assertEquals(mono.stringWidth("abcd"), mono.getBBoxWidth("abcd"));
        assertEquals(mono.getHeight(), mono.getBBoxHeight("abcd"));
        assertEquals(0, mono.getBBoxHeight(""));
    }

    @Test
    public void lineBreakIsWhereTheTextStopsFitting() {
        int w = mono.stringWidth("a");
        // getLineBreak returns the absolute index where the line ends. Widths 3w and 4w-1 both fit
        // three characters, and from offset 2 three characters reach index 5. A wide enough line
        // ends at 6, and a width too narrow for one character returns the start offset 2.
        assertEquals(3, mono.getLineBreak("abcdef", 0, 6, 3 * w));
        assertEquals(3, mono.getLineBreak("abcdef", 0, 6, 4 * w - 1));
        assertEquals(5, mono.getLineBreak("abcdef", 2, 4, 3 * w));
        assertEquals(6, mono.getLineBreak("abcdef", 0, 6, 100 * w));
        assertEquals(2, mono.getLineBreak("abcdef", 2, 4, w - 1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownFontTypeIsRefused() {
        Font.getFont(0x12345678);
    }
}
