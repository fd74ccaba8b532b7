package mome.ext;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;

/**
 * Enumerates the string as lines, each no wider than width pixels under font, except a single
 * character wider than width, which stands alone. Lines are split at any character, not at
 * separators. With truncate set, only the first line is returned.
 */
public class StringWrapper implements Enumeration {

    private int width;
    private Font font = Font.getDefaultFont();
    private boolean truncate = false;
    private char[] src;
    private int srcLength;
    private int pos = 0;
    /**
     * The text width in pixels still to be placed, minus one line width.
     */
    private int slack = 0;


    public StringWrapper(int width) {
        this(width, null);
    }

    public StringWrapper(int width, Font font) {
        this(width, font, false);
    }

    public StringWrapper(int width, Font font, String string) {
        this(width, font, string, false);
    }

    public StringWrapper(int width, boolean truncate) {
        this(width, null, truncate);
    }

    public StringWrapper(int width, Font font, boolean truncate) {
        // The font is set first because setWidth calls restart, which measures text with the font.
        setFont(font);
        setWidth(width);
        setTruncate(truncate);
    }

    public StringWrapper(int width, Font font, String string, boolean truncate) {
        this(width, font, truncate);
        setString(string);
    }

    public void restart() {
        pos = 0;
        if (src != null) {
            // For example, text 300 pixels wide with width 100 gives a slack of 200.
            slack = font.charsWidth(src, 0, srcLength) - width;
        } else {
            // With no string, hasMoreElements is false.
            srcLength = 0;
        }
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = (font == null) ? Font.getDefaultFont() : font;
    }

    public void setWidth(int width) {
        if (width <= 0)
            throw new IllegalArgumentException("width not >= 0: " + width);
        this.width = width;
        restart();
    }

    public int getWidth() {
        return width;
    }

    public void setString(String string) {
        if (string == null)
            throw new NullPointerException("str");
        srcLength = string.length();
        src = string.toCharArray();
        restart();
    }

    public String getString() {
        return String.valueOf(src);
    }

    public boolean isTruncate() {
        return truncate;
    }

    public void setTruncate(boolean truncate) {
        this.truncate = truncate;
        restart();
    }

    public boolean hasMoreElements() {
        return pos < srcLength;
    }

    public Object nextElement() {
        String ret = null;
        if (pos < srcLength) {
            // This guesses where the line ends by assuming an even character width over the rest
            // of the text. For 30 characters, width 100 and slack 200 at pos 0, it gives
            // 3000/300+1 = 11.
            int end = (srcLength * width + pos * slack) / (width + slack) + 1;
            if (end > srcLength)
                end = srcLength;
            // A positive mod means the guessed line is too wide, and a value of zero or below
            // means it fits.
            int mod = font.charsWidth(src, pos, end - pos) - width;
            // The last piece of text is returned whole when it fits, and shrunk when it doesn't.
            if (end < srcLength || mod > 0) {
                if (mod > 0) {
                    // At least one character stays, so each line moves pos on.
                    while (end > pos + 1) {
                        if ((mod -= font.charWidth(src[--end])) <= 0)
                            break;
                    }
                } else {
                    // Adds characters until the line overflows, then the check below removes the
                    // character that overflowed.
                    while (end < srcLength) {
                        if ((mod += font.charWidth(src[end++])) > 0)
                            break;
                    }

                    if (mod > 0) {
                        mod -= font.charWidth(src[--end]);
                    }
                }
                // width+mod is the width of the line just taken, so slack again describes the
                // remaining text.
                slack -= width + mod;
            }
            ret = String.valueOf(src, pos, end - pos);
            // Truncate consumes the whole string, so only one line is ever returned.
            pos = (truncate ? srcLength : end);
        }
        return ret;
    }
}
