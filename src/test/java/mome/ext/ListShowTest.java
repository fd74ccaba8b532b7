/*
 * Checks ListShow paging and selection by painting the list into an offscreen image and reading
 * back pixels. The list is three rows high, so the tests can see which screen row carries the red
 * selection background while the selection moves, rows are deleted or replaced, and the list is
 * emptied.
 */
package mome.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mome.RecordingMIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListShowTest {

    private static final int RED = 0xff0000;

    private static int rowHeight;

    private static Image image;

    @BeforeClass
    public static void startDevice() {
        // Starting the emulated device lets Font and Image work in this JVM.
        RecordingMIDlet.start();
        rowHeight = Font.getDefaultFont().getHeight();
        // The image holds exactly the three rows that the list shows.
        image = Image.createImage(100, 3 * rowHeight);
    }

    /** Three rows fit; the selected row is painted red from x 0. */
    private static ListShow list(int rows) {
        ListShow list = new ListShow(0, 0, 100, 3 * rowHeight);
        list.setSelectedBGColor(RED);
        for (int i = 0; i < rows; i++) {
            list.append("row " + i);
        }
        return list;
    }

    /** The painted row that shows the selection's background, or -1. */
    private static int paintedSelectedRow(ListShow list) {
        Graphics graphics = image.getGraphics();
        list.show(graphics);
        int[] pixel = new int[1];
        for (int row = 0; row < 3; row++) {
            // One pixel is read at x 0 halfway down each row; the mask drops the alpha byte before
            // comparing with RED.
            image.getRGB(pixel, 0, 1, 0, row * rowHeight + rowHeight / 2, 1, 1);
            if ((pixel[0] & 0xffffff) == RED) {
                return row;
            }
        }
        return -1;
    }

    @Test
    public void nextAndPrevMoveThePage() {
        ListShow list = list(5);
        // With 5 rows, two next calls select row 2 on row 2; a third selects row 3 on the bottom
        // row 2, so the page scrolls to rows 1 to 3.
        assertEquals(0, paintedSelectedRow(list));
        list.next();
        list.next();
        assertEquals(2, paintedSelectedRow(list));
        list.next();
        assertEquals(2, paintedSelectedRow(list));
        list.prev();
        // Two prev calls select "row 1", which is now at the top of the page, so it paints on row
        // 0.
        list.prev();
        assertEquals(0, paintedSelectedRow(list));
        assertEquals("row 1", list.getSelected());
        list.prev();
        assertEquals(0, paintedSelectedRow(list));
        // At index 0, prev returns false.
        assertFalse(list.prev());
    }

    @Test
    public void deleteTheFirstRowKeepsTheSelectionOnTheList() {
        ListShow list = list(3);
        // Painting once first makes the delete act on a list that has been shown.
        paintedSelectedRow(list);
        list.delete(0);
        // Deleting the selected first row keeps index 0, which now holds "row 1".
        assertEquals(0, list.getSelectedIndex());
        assertEquals("row 1", list.getSelected());
        assertEquals(0, paintedSelectedRow(list));
    }

    @Test
    public void setAndDeleteAll() {
        ListShow list = list(3);
        list.next();
        // After next the selection is index 1, so set replaces the selected text.
        list.set(1, "changed", null);
        assertEquals("changed", list.getSelected());
        list.deleteAll();
        assertEquals(-1, list.getSelectedIndex());
        assertNull(list.getSelected());
        // After deleteAll nothing is selected, getSelected is null, and no row paints red.
        assertEquals(-1, paintedSelectedRow(list));
    }
}
