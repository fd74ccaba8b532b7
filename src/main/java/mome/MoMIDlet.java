/*
 * Abstract MIDlet base that does one-time setup on the first startApp: it fetches the Display,
 * calls the initApp hook and then sets initialized. Later startApp calls, such as after a pause,
 * skip this setup. Subclasses supply the three LCDUI listener callbacks, and exit() runs
 * destroyApp before notifying the platform.
 */
package mome;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class MoMIDlet extends MIDlet implements CommandListener,
        ItemCommandListener, ItemStateListener {

    private Display display = null;
    private boolean initialized = false;

    /**
     * Empty hook, run once from the first startApp after the Display is set.
     */
    protected void initApp() throws MIDletStateChangeException {
    }

    protected void startApp() throws MIDletStateChangeException {
        if (!initialized) {
            display = Display.getDisplay(this);
            // If initApp throws, initialized stays false, so the next startApp runs the setup
            // again.
            initApp();
            initialized = true;
        }
    }

    protected boolean isInitialized() {
        return initialized;
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * Вызывает destroyApp(true), затем notifyDestroyed().
     */
    public void exit() {
        // Any throwable from destroyApp is swallowed so that notifyDestroyed runs in every case.
        try {
            destroyApp(true);
        } catch (Throwable ex) {
        } finally {
            notifyDestroyed();
        }
    }

    public abstract void commandAction(Command command, Displayable displayable);

    public abstract void commandAction(Command command, Item item);

    public abstract void itemStateChanged(Item item);
}
