/*
 * Maps encoded font type integers onto three small indices (face, style, size) and passes them to
 * native routines for ascent, descent, string width and line breaks. The encoded form carries a
 * marker in the top nibble, and the constructor takes each field from its own nibble. Fonts with
 * equal indices are equal and hash alike. The default font and its metrics are computed once, when
 * the class loads.
 */
package com.ixvano.ui;

public class Font
{
    public static final int FACE_SYSTEM = 0x71000000;
    public static final int FACE_MONOSPACE = 0x72000000;
    public static final int FACE_PROPORTIONAL = 0x73000000;
    public static final int STYLE_PLAIN = 0x70100000;
    public static final int STYLE_BOLD = 0x70110000;
    public static final int STYLE_ITALIC = 0x70120000;
    public static final int STYLE_BOLDITALIC = 0x70130000;

    public static final int SIZE_MEDIUM = 0x70000200;
    public static final int SIZE_SMALL = 0x70000100;
    public static final int SIZE_LARGE = 0x70000300;

    public static final int TYPE_DEFAULT = 0x0;
    public static final int TYPE_HEADING = 0x1;

    static Font defaultFont;
    static int defaultAscent; 
    static int defaultDescent;
    static int defaultHeight; 
    static int defaultWidth;

    static {
        // FACE_SYSTEM | STYLE_PLAIN is 0x71100000: face nibble 1 gives face 0, style nibble 0
        // gives style 0, and size nibble 0 matches no case, so size stays 0, the same index as
        // SIZE_MEDIUM.
        defaultFont = new Font(FACE_SYSTEM | STYLE_PLAIN);
        defaultAscent = defaultFont.getAscent();
        defaultDescent = defaultFont.getDescent();
        defaultHeight = defaultFont.getHeight();
        // Width of one "m", kept as the default character width.
        defaultWidth = defaultFont.stringWidth("m");
    }

    /**
     * Indices passed to the native calls: face 0 to 2, style 0 to 3 and size 0 to 2, where size 0
     * comes from medium, 1 from small and 2 from large.
     */
    int face;
    int size;
    int style;

    protected Font() {}

    Font(int type) {
        int t = type & 0xF0000000;

        if (t == 0x70000000) { // JA Type
            // A face or size nibble outside 1 to 3 leaves that field at its prior value, 0 for a
            // new font.
            int f = (type & 0x0F000000) >> 24;
            int s = (type & 0x000F0000) >> 16;
            int z = (type & 0x00000F00) >> 8;

            if (f == 0x1) {
                face = 0;
            } else if (f == 0x2) {
                face = 1;
            } else if (f == 0x3) {
                face = 2;
            }
            if (s >= 0 && s <= 3) {
                style = s;
            }
            if (z == 0x1) {
                size = 1;
            } else if (z == 0x2) {
                size = 0;
            } else if (z == 0x3) {
                size = 2;
            }
        } else if (t == TYPE_DEFAULT) {
            // A top nibble of 0 picks a preset: bit 0 set gives face 0, style 1, size 2, otherwise
            // all zeros; the remaining bits are ignored.
            if ((type & TYPE_HEADING) != 0) {
                face = 0;
                style = 1;
                size = 2;
            } else {
                face = 0;
                style = 0;
                size = 0;
            }
        } else {
            throw new IllegalArgumentException("Invalid font type");
        }
    }

    public static Font getDefaultFont()
    {
        return defaultFont;
    }

    public static Font getFont(int type)
    {
        return new Font(type);
    }

    public int getLineBreak(String s, int pos, int width, int withSuffix) {
        return getLineBreak0(face, style, size, s, pos, width, withSuffix);
    }

    public int getAscent() {
        return getAscent(face, style, size);
    }

    public int getDescent() {
        return getDescent(face, style, size);
    }

    public int getHeight() {
        return getAscent()+getDescent();
    }

    /**
     * An empty string has height 0; any other string gets the full ascent plus descent, whatever
     * its characters.
     */
    public int getBBoxHeight(String s) {
        if (s == null) {
            throw new NullPointerException();
        }
        else if (s.length() == 0) return 0;
        else return getHeight();
    }

    public int getBBoxWidth(String s) {
        if (s == null) {
            throw new NullPointerException();
        } else {
            return stringWidth(s);
        }
    }

    public int stringWidth(String s)
    {
        // a length of -1 measures to the end of the string
        return stringWidth0(face, style, size, s, 0, -1);
    }

    /**
     * Packs the three indices into separate bytes, matching the fields equals compares.
     */
    public int hashCode()
    {
        return (face << 24) | (style << 16) | (size << 8);
    }

    public boolean equals(Object f) {
        if (!(f instanceof Font)) 
	    return false;
        Font ff = (Font)f;
        return (ff.face == face) && (ff.style == style) && (ff.size == size);
    }

    int stringWidth(String s, int offset, int len)
    {
        return stringWidth0(face, style, size, s, offset, len);
    }

    private native int getAscent(int face, int style, int size);
    private native int getDescent(int face, int style, int size);
    private native int stringWidth0(int face, int style, int size, String s, int offset, int length);
    private native int getLineBreak0(int face, int style, int size, String s, int offset, int width, int flags);
}
