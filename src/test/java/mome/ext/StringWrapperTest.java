/*
 * Checks StringWrapper across widths and fonts. Every line it returns must fit the width, and the
 * lines joined back must equal the input. A character wider than the width comes out on its own
 * line, and truncate mode gives only a first line.
 */
package mome.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import mome.RecordingMIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class StringWrapperTest {

    /**
     * The text mixes wide letters (W, m), narrow ones (i) and spaces so that breaks fall in many
     * places.
     */
    private static final String TEXT = "Wim mimics iWi, a WWW mm ii Wm im iW mmm WiW mi";

    @BeforeClass
    public static void startDevice() {
        RecordingMIDlet.start();
    }

    @Test
    public void linesFitTheWidthInEveryFaceAndStyle() {
        int[] faces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
        int[] styles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
        for (int f = 0; f < faces.length; f++) {
            for (int s = 0; s < styles.length; s++) {
                Font font = Font.getFont(faces[f], styles[s], Font.SIZE_MEDIUM);
                // Each width from 14 to 200 pixels is tried with each of the nine font faces and
                // styles.
                for (int width = 14; width <= 200; width++) {
                    StringWrapper wrapper = new StringWrapper(width, font, TEXT);
                    StringBuffer joined = new StringBuffer();
                    for (int lines = 0; wrapper.hasMoreElements(); lines++) {
                        String line = (String) wrapper.nextElement();
                        String where = "face " + faces[f] + " style " + styles[s] + " width " + width;
                        assertTrue(where + ": " + line, font.stringWidth(line) <= width);
                        // A line count that reaches the text's length fails the test, which stops
                        // a wrapper that never ends.
                        assertTrue(where + ": no end", lines < TEXT.length());
                        joined.append(line);
                    }
                    // The joined lines must equal the input, so the wrapper neither drops nor adds
                    // characters, spaces included.
                    assertEquals(TEXT, joined.toString());
                }
            }
        }
    }

    @Test
    public void aCharacterWiderThanTheWidthStandsAlone() {
        // With a width of 1 no character fits, yet each still comes out, one per line.
        StringWrapper wrapper = new StringWrapper(1, Font.getDefaultFont(), "Wim");
        assertEquals("W", wrapper.nextElement());
        assertEquals("i", wrapper.nextElement());
        assertEquals("m", wrapper.nextElement());
        assertFalse(wrapper.hasMoreElements());
    }

    @Test
    public void truncateKeepsTheFirstLine() {
        Font font = Font.getDefaultFont();
        // With truncate on, a width of 40 returns one proper prefix of the text and no more lines.
        StringWrapper wrapper = new StringWrapper(40, font, TEXT, true);
        String line = (String) wrapper.nextElement();
        assertTrue(TEXT.startsWith(line));
        assertTrue(line.length() < TEXT.length());
        assertFalse(wrapper.hasMoreElements());
    }
}
