/*
 * Draws a scrollable list of strings inside a rectangle on a Graphics, each row with its own Font
 * and one selected row highlighted. Strings and fonts sit in two parallel Vectors at equal
 * indices. startPageItem and endPageItem bound the visible page. paintDown chooses whether show()
 * lays rows out from the top starting at startPageItem or from the bottom ending at endPageItem,
 * and show() writes back whichever bound it reaches. next() and prev() move the selection, and
 * when it leaves the page they move the matching bound and flip the direction so the selected row
 * is drawn.
 */
package mome.ext;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListShow {

    public static final int DEFAULT_SELECTED_BGCOLOR = 0x00ffffff;
    public static final int DEFAULT_SELECTED_FGCOLOR = 0x00000000;
    public static final int DEFAULT_FGCOLOR = 0x00ffffff;
    public static final int DEFAULT_BGCOLOR = 0x00000000;

    private int x = 0, y = 0, width = 0, height = 0;
    /**
     * Every add, remove and replace touches both Vectors, keeping their sizes and indices equal.
     */
    private Vector items = new Vector();
    private Vector itemFonts = new Vector();
    private int selected = 0;
    private int bgColor = DEFAULT_BGCOLOR;
    private int fgColor = DEFAULT_FGCOLOR;
    private int selectedBGColor = DEFAULT_SELECTED_BGCOLOR;
    private int selectedFGColor = DEFAULT_SELECTED_FGCOLOR;
    private int startPageItem = 0;
    private int endPageItem = 0;
    /**
     * True lays rows out top-down from startPageItem; false lays them out bottom-up from
     * endPageItem.
     */
    private boolean paintDown = true;

    public ListShow(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The fonts array may be shorter than the items array: with 3 items and 1 font, the first row
     * uses that font and the other two use the default font.
     */
    public ListShow(int x, int y, int width, int height,
                    String[] items, Font[] itemsFonts) {
        this(x, y, width, height);
        if (items == null)
            throw new NullPointerException("items");
        if (itemsFonts == null)
            throw new NullPointerException("itemFonts");
        {
            int limit = items.length;
            int fontsLength = itemsFonts.length;
            if (fontsLength > limit) {
                throw new IllegalArgumentException("size of fonts > size of items: " + fontsLength+ " > " + limit);
            }
            for (int i = 0; i < limit; i++) {
                if (i < fontsLength)
                    append(items[i], itemsFonts[i]);
                else
                    append(items[i]);
            }
        }
    }

    public void setBGColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setFGColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public void setSelectedBGColor(int selectedBGColor) {
        this.selectedBGColor = selectedBGColor;
    }

    public void setSelectedFGColor(int selectedFGColor) {
        this.selectedFGColor = selectedFGColor;
    }

    /**
     * A null font becomes the default font, so show() can always ask a row for its height.
     */
    public void append(String item, Font itemFont) {
        if (item == null)
            throw new NullPointerException("item");
        if (itemFont == null)
            itemFont = Font.getDefaultFont();
        items.addElement(item);
        itemFonts.addElement(itemFont);
    }

    public void append(String item) {
        append(item, null);
    }

    /**
     * Indices after the removed row shift down by one, so each pointer at or past it moves back;
     * a pointer at row 0 stays at 0. Painting restarts top-down.
     */
    public void delete(int itemIndex) {
        items.removeElementAt(itemIndex);
        itemFonts.removeElementAt(itemIndex);
        if (itemIndex <= startPageItem) {
            if (startPageItem > 0)
                startPageItem--;
            paintDown = true;
        }
        if (itemIndex <= selected) {
            if (selected > 0)
                selected--;
            paintDown = true;
        }
        if (itemIndex <= endPageItem) {
            if (endPageItem > 0)
                endPageItem--;
            paintDown = true;
        }
    }

    /**
     * Resets selection, page bounds and direction to the same state as a new list.
     */
    public void deleteAll() {
        items.removeAllElements();
        itemFonts.removeAllElements();
        selected = 0;
        startPageItem = 0;
        endPageItem = 0;
        paintDown = true;
    }

    /**
     * The index must already exist, because setElementAt does not grow the Vectors; selection and
     * page bounds stay unchanged.
     */
    public void set(int itemIndex, String item, Font itemFont) {
        if (item == null)
            throw new NullPointerException("item");
        if (itemFont == null)
            itemFont = Font.getDefaultFont();
        items.setElementAt(item, itemIndex);
        itemFonts.setElementAt(itemFont, itemIndex);
    }


    public boolean isSelected(int index) {
        return index == selected;
    }

    public int getSelectedIndex() {
        // Returns -1 for an empty list even though selected itself stays 0.
        return items.size() > 0 ? selected : -1;
    }

    public String getSelected() {
        return items.size() > 0 ? (String) items.elementAt(selected) : null;
    }

    /**
     * Example: with rows 0 to 4 on screen and 4 selected, next() selects 5. Since 5 > endPageItem,
     * it sets endPageItem to 5 and paints bottom-up, so the next show() puts row 5 at the bottom
     * and recomputes startPageItem.
     */
    public boolean next() {
        boolean ret = false;
        if (selected < items.size() - 1) {
            ret = true;
            selected++;
            if (selected > endPageItem) {
                paintDown = false;
                endPageItem = selected;
            }
        }
        return ret;
    }

    /**
     * Mirror of next(): moving above startPageItem makes the selected row the first row and
     * switches to top-down painting.
     */
    public boolean prev() {
        boolean ret = false;
        if (selected > 0) {
            ret = true;
            selected--;
            if (selected < startPageItem) {
                paintDown = true;
                startPageItem = selected;
            }
        }
        return ret;
    }
    /**
     * Moves only the selection; it changes neither the page bounds nor the paint direction and
     * reports nothing.
     */
    public void previous() {
        if (selected > 0) {
            selected--;
        }
    }

    /**
     * Saves the caller's clip, draws only inside this list's rectangle, and restores the clip at
     * the end.
     */
    public void show(Graphics gr) {
        int tClipX = gr.getClipX();
        int tClipY = gr.getClipY();
        int tClipW = gr.getClipWidth();
        int tClipH = gr.getClipHeight();
        gr.setClip(x,y,width,height);
        gr.setColor(bgColor);
        gr.fillRect(x,y,width,height);
        gr.setColor(fgColor);
        int yy = 0;
        int size = items.size();
        if (paintDown) {
            yy = y;
            for (int i = startPageItem; i < size; i++) {
                int h = ((Font)itemFonts.elementAt(i)).getHeight();
                // A row is drawn only if it fits fully. Example: with height 40 and rows 12 high,
                // rows start at offsets 0, 12 and 24 (24+12=36 ≤ 40); a fourth row would end at
                // 48, so the loop stops and endPageItem is the third row.
                if (yy - y + h <= height) {
                    String item = (String)items.elementAt(i);
                    Font font = (Font)itemFonts.elementAt(i);
                    gr.setFont(font);
                    int w = font.stringWidth(item);
                    if (i == selected) {
                        gr.setColor(selectedBGColor);
                        // The highlight is the text width plus 2 pixels on each side, which
                        // matches the text being drawn at x+2.
                        gr.fillRect(x,yy,w+4,h);
                        gr.setColor(selectedFGColor);
                        gr.drawString(item,x+2,yy,Graphics.TOP|Graphics.LEFT);
                        gr.setColor(fgColor);
                    } else {
                        gr.drawString(item,x+2,yy,Graphics.TOP|Graphics.LEFT);
                    }
                    yy += h;
                    endPageItem = i;
                } else {
                    break;
                }
            }
            // The next row is drawn partly below the last full row and cut by the clip; in the
            // example above it starts at offset 36, so 4 pixels show.
            if (endPageItem < items.size() - 1) {
                gr.drawString((String)items.elementAt(endPageItem+1),x+2,yy,Graphics.TOP|Graphics.LEFT);
            }
        } else {
            // Bottom-up layout: yy starts at the bottom edge and each row is anchored by its
            // bottom at yy.
            yy = y + height;
            for (int i = endPageItem; i >= 0; i--) {
                int h = ((Font)itemFonts.elementAt(i)).getHeight();
                if (yy - h >= y) {
                    String item = (String)items.elementAt(i);
                    Font font = (Font)itemFonts.elementAt(i);
                    gr.setFont(font);
                    int w = font.stringWidth(item);
                    if (i == selected) {
                        gr.setColor(selectedBGColor);
                        gr.fillRect(x,yy-h,w+4,h);
                        gr.setColor(selectedFGColor);
                        gr.drawString(item,x+2,yy,Graphics.BOTTOM|Graphics.LEFT);
                        gr.setColor(fgColor);
                    } else
                        gr.drawString(item,x+2,yy,Graphics.BOTTOM|Graphics.LEFT);
                    yy -= h;
                    startPageItem = i;
                } else {
                    break;
                }
            }
            // The row before the page is drawn partly above the first full row and cut by the
            // clip.
            if (startPageItem > 0) {
                gr.drawString((String)items.elementAt(startPageItem - 1),x+2,yy,Graphics.BOTTOM|Graphics.LEFT);
            }
        }
        gr.setClip(tClipX,tClipY,tClipW,tClipH);
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

}
