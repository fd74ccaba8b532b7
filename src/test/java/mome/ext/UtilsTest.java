/*
 * Checks the Utils parsers. Booleans accept "Yes" and reject "1" and null. Colours parse as hex
 * and give -1 for other text, and ';' counts as a test separator. Fonts parse from
 * "face,style,size" strings, where the combined parser returns null on bad input but the parsers
 * for single parts throw IllegalArgumentException.
 */
package mome.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Font;

import mome.RecordingMIDlet;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void parsesBooleansColoursAndSeparators() {
        assertTrue(Utils.parseBoolean("Yes"));
        assertFalse(Utils.parseBoolean("1"));
        assertFalse(Utils.parseBoolean(null));
        assertEquals(0x00ff00, Utils.parseColor("00ff00"));
        // A colour that is not hex, such as "green", gives -1.
        assertEquals(-1, Utils.parseColor("green"));
        assertTrue(Utils.isTestSeparator(';'));
        assertFalse(Utils.isTestSeparator('a'));
    }

    @Test
    public void parsesFonts() {
        // Font needs the emulated device started.
        RecordingMIDlet.start();
        assertEquals(Font.FACE_MONOSPACE, Utils.parseFontFace("monospace"));
        // Styles joined by ';' are ORed together.
        assertEquals(Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Utils.parseFontStyle("BOLD;UNDERLINED"));
        // A null size defaults to medium.
        assertEquals(Font.SIZE_MEDIUM, Utils.parseFontSize(null));
        Font font = Utils.parseFont("PROPORTIONAL,BOLD;ITALIC,SMALL");
        assertEquals(Font.FACE_PROPORTIONAL, font.getFace());
        assertEquals(Font.STYLE_BOLD | Font.STYLE_ITALIC, font.getStyle());
        assertEquals(Font.SIZE_SMALL, font.getSize());
        // A string with only two parts gives null.
        assertNull(Utils.parseFont("SYSTEM,PLAIN"));
        // An unknown style makes parseFont return null, while parseFontStyle itself throws.
        assertNull(Utils.parseFont("SYSTEM,HEAVY,SMALL"));
        try {
            Utils.parseFontFace("FACE");
            fail("FACE");
        } catch (IllegalArgumentException ex) {
        }
        try {
            // A leading ';', which leaves an empty style token, is rejected.
            Utils.parseFontStyle(";BOLD");
            fail(";BOLD");
        } catch (IllegalArgumentException ex) {
        }
        try {
            Utils.parseFontSize("HUGE");
            fail("HUGE");
        } catch (IllegalArgumentException ex) {
        }
    }
}
