/*
 * Fills a ListShow with a paragraph that StringWrapper cuts to the canvas width, paints that list
 * on a full-screen canvas, and moves the selection or exits in response to commands. Key presses
 * and the Next and Exit commands all go through pushCommand or the command listener and arrive in
 * xCommandAction, which changes the list and then asks for a repaint. initApp has to build and
 * fill the list before setCurrent shows the canvas, because paint reads the list.
 */
package demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

import mome.MoXMIDlet;
import mome.ext.ListShow;
import mome.ext.StringWrapper;
import mome.ext.Utils;

/**
 * Shows a paragraph wrapped to the screen width in a ListShow. Next, Exit and the up and down
 * keys are handled on the executor thread.
 */
public class WrapMIDlet extends MoXMIDlet {

    private static final String TEXT = "MoXMIDlet hands every command to a worker thread, "
            + "ListShow paints a scrollable list and StringWrapper cuts this paragraph into "
            + "lines that fit the screen. Press Next or the down key to move the selection.";

    private final Command next = new Command("Next", Command.SCREEN, 1);
    private final Command exit = new Command("Exit", Command.EXIT, 1);
    private Canvas canvas = null;
    private ListShow list = null;

    protected void initApp() throws MIDletStateChangeException {
        super.initApp();
        // The canvas comes first because its width and height size both the list and the wrap
        // width; it is not shown until setCurrent.
        canvas = new Canvas() {
            protected void paint(Graphics g) {
                list.show(g);
            }

            protected void keyPressed(int keyCode) {
                // getGameAction maps the device key code to a game action such as Canvas.DOWN,
                // which is boxed in a new Integer to travel as the command object.
                pushCommand(new Integer(getGameAction(keyCode)), this);
            }
        };
        Font font = Utils.parseFont("PROPORTIONAL,PLAIN,MEDIUM");
        list = new ListShow(0, 0, canvas.getWidth(), canvas.getHeight());
        list.setBGColor(Utils.parseColor("000080"));
        list.setSelectedBGColor(Utils.parseColor("ffff00"));
        // The highlight is 4 pixels wider than the text.
        StringWrapper lines = new StringWrapper(canvas.getWidth() - 4, font, TEXT);
        while (lines.hasMoreElements()) {
            list.append((String) lines.nextElement(), font);
        }
        canvas.addCommand(next);
        canvas.addCommand(exit);
        canvas.setCommandListener(this);
        // Showing the canvas last means the first paint finds the list already filled.
        getDisplay().setCurrent(canvas);
    }

    /**
     * Command objects are compared by identity, but each key press boxes a fresh Integer, so game
     * actions are matched with equals.
     */
    public void xCommandAction(Object command, Object src) {
        if (command == exit) {
            exit();
        } else if (command == next || command.equals(new Integer(Canvas.DOWN))) {
            list.next();
        } else if (command.equals(new Integer(Canvas.UP))) {
            list.prev();
        }
        // The repaint runs after every command, including keys that matched no branch.
        canvas.repaint();
    }
}
