/*
 * Static parsers that turn text settings into values: booleans, hex colours, LCDUI font face,
 * style and size constants, and a whole Font from "face,style,size". parseFont splits its input
 * and passes each part to the three font parsers. It turns any exception they throw into a null
 * result, while each parser throws on bad input. isTestSeparator checks a character against a
 * shared public table.
 */
package mome.ext;

import javax.microedition.lcdui.Font;

public class Utils {

    /**
     * Public and mutable; isTestSeparator reads it on each call, so changes to the array take
     * effect at once.
     */
    public static char[] testSeparators = " \t,:;".toCharArray();

    protected Utils() {
    }

    /**
     * Only "true", "on" or "yes" in any letter case give true; null and every other string give
     * false.
     */
    public static boolean parseBoolean(String value) {
        return value != null
               && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on")
                   || value.equalsIgnoreCase("yes"));
    }

    public static int parseColor(String color) {
        int ret = -1;
        if (color != null)
            try {
                // Parses hex with no prefix, so "ff0000" gives 16711680. Null, bad digits, or
                // "ffffffff" (out of int range) give -1.
                ret = Integer.parseInt(color, 16);
            } catch (Throwable ex) {
            }
        return ret;
    }

    /**
     * Possible: "SYSTEM", "MONOSPACE", "PROPORTIONAL".
     * @param face String
     * @return int
     */
    public static int parseFontFace(String face) {
        // Null throws NullPointerException and any other name throws IllegalArgumentException;
        // matching ignores case.
        int ret = Font.FACE_SYSTEM;
        if (face == null)
            throw new NullPointerException("face");
        if (face.equalsIgnoreCase("PROPORTIONAL"))
            ret = Font.FACE_PROPORTIONAL;
        else if (face.equalsIgnoreCase("MONOSPACE"))
            ret = Font.FACE_MONOSPACE;
        else if (face.equalsIgnoreCase("SYSTEM"))
            ret = Font.FACE_SYSTEM;
        else
            throw new IllegalArgumentException("invalid font face:" + face);
        return ret;
    }

    /**
     * Possible: "PLAIN", "BOLD", "ITALIC", "UNDERLINED".
     *
     * @param style String
     * @return int
     */
    public static int parseFontStyle(String style) {
        // Parts are separated by ';' and OR-ed together, so "BOLD;ITALIC" gives
        // STYLE_BOLD|STYLE_ITALIC; PLAIN adds nothing because STYLE_PLAIN is 0.
        int ret = 0;
        if (style == null)
            throw new NullPointerException("style");
        // Begin split
        String ss;

        {
            int oldEnd = 0;
            int end = style.indexOf(';', oldEnd);
            // The test is end > 0, not >= 0, so a ';' at index 0 ends the loop, and the whole
            // string goes to the final check, which rejects it.
            while (end > 0) {
                ss = style.substring(oldEnd, end);
                if (ss.equalsIgnoreCase("BOLD"))
                    ret |= Font.STYLE_BOLD;
                else if (ss.equalsIgnoreCase("ITALIC"))
                    ret |= Font.STYLE_ITALIC;
                else if (ss.equalsIgnoreCase("PLAIN"))
                    ret |= Font.STYLE_PLAIN;
                else if (ss.equalsIgnoreCase("UNDERLINED"))
                    ret |= Font.STYLE_UNDERLINED;
                else
                    throw new IllegalArgumentException("invalid font style: "
                            + style);
                oldEnd = end + 1;
                end = style.indexOf(';', oldEnd);
            }
            // The part after the last ';' is always checked, so an empty string or a trailing ';'
            // throws IllegalArgumentException.
            ss = style.substring(oldEnd);
            if (ss.equalsIgnoreCase("BOLD"))
                ret |= Font.STYLE_BOLD;
            else if (ss.equalsIgnoreCase("ITALIC"))
                ret |= Font.STYLE_ITALIC;
            else if (ss.equalsIgnoreCase("PLAIN"))
                ret |= Font.STYLE_PLAIN;
            else if (ss.equalsIgnoreCase("UNDERLINED"))
                ret |= Font.STYLE_UNDERLINED;
            else
                throw new IllegalArgumentException("invalid font style: "
                        + style);
        }
        // End split
        return ret;
    }

    /**
     * Possible: "LARGE", "MEDIUM", "SMALL".
     *
     * @param size String
     * @return int
     */
    public static int parseFontSize(String size) {
        // Null yields SIZE_MEDIUM, but an unknown name throws IllegalArgumentException.
        int ret = Font.SIZE_MEDIUM;
        if (size != null) {
            if (size.equalsIgnoreCase("LARGE"))
                ret = Font.SIZE_LARGE;
            else if (size.equalsIgnoreCase("MEDIUM"))
                ret = Font.SIZE_MEDIUM;
            else if (size.equalsIgnoreCase("SMALL"))
                ret = Font.SIZE_SMALL;
            else
                throw new IllegalArgumentException("invalid font size: " + size);
        }
        return ret;
    }

    /**
     * Example: "SYSTEM,BOLD;ITALIC,LARGE" yields a large bold italic system font. A missing comma
     * makes indexOf return -1 and substring throw; that exception, and any invalid name, is caught
     * and gives null.
     */
    public static Font parseFont(String value) {
        Font ret = null;
        if (value != null)
            try {
                // Format: "face,style,size"
                int face, style, size;

                int oldEnd, end;

                end = value.indexOf(',');

                face = Utils.parseFontFace(value.substring(0, end));
                oldEnd = end + 1;
                end = value.indexOf(',', oldEnd);
                style = Utils.parseFontStyle(value.substring(oldEnd, end));
                oldEnd = end + 1;

                size = Utils.parseFontSize(value.substring(oldEnd));

                ret = Font.getFont(face, style, size);
            } catch (Throwable ex) {
            }
        return ret;
    }

    public static boolean isTestSeparator(char chr) {
        // Scans from the end of the table; with no match, pos ends at -1.
        int pos = testSeparators.length - 1;
        for (; pos >= 0; --pos) {
            if (chr == testSeparators[pos])
                break;
        }
        return pos >= 0;
    }
}
