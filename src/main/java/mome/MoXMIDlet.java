/*
 * Sends every LCDUI command and item-state event into an Executor queue, so xCommandAction handles
 * them on the executor's worker thread rather than on the UI callback thread. initApp runs once
 * through MoMIDlet.startApp and creates the executor with the configured pool size. Each startApp
 * starts a worker, and pauseApp and destroyApp stop it. Queued commands stay in the queue across a
 * pause.
 */
package mome;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class MoXMIDlet extends MoMIDlet implements XCommandListener {

    /**
     * Passed as the command for item-state changes; a handler tells it apart by identity
     * comparison.
     */
    public static final Object ITEM_STATE_CHANGED = new Object();
    private int commandEventsHeapSize = Executor.DEFAULT_COMMAND_EVENTS_HEAP_SIZE;
    private Executor executor = null;

    public MoXMIDlet() {
    }

    public Executor getExecutor() {
        return executor;
    }

    protected void initApp() throws MIDletStateChangeException {
        super.initApp();
        executor = new Executor(commandEventsHeapSize);
        executor.setXCommandListener(this);
    }

    /**
     * Takes effect only if it is called before the first startApp, because initApp reads the value
     * once.
     */
    protected void setCommandEventsHeapSize(int commandEventsHeapSize) {
        this.commandEventsHeapSize = commandEventsHeapSize;
    }

    public void startExecutor() {
        executor.start();
    }

    public void stopExecutor() {
        executor.stop();
    }

    protected void startApp() throws MIDletStateChangeException {
        super.startApp();
        // Each resume starts a fresh worker thread, since pauseApp stopped the previous one.
        startExecutor();
    }

    protected void pauseApp() {
        stopExecutor();
    }

    protected void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        // Before the first startApp there is no executor to stop.
        if (executor != null)
            stopExecutor();
    }

    /**
     * The executor is created in the first startApp; calling this earlier throws
     * NullPointerException.
     */
    public void pushCommand(Object command, Object src) {
        executor.pushCommand(command, src);
    }

    public void commandAction(Command c, Displayable d) {
        pushCommand(c, d);
    }

    public void commandAction(Command c, Item item) {
        pushCommand(c, item);
    }

    public void itemStateChanged(Item item) {
        pushCommand(MoXMIDlet.ITEM_STATE_CHANGED, item);
    }

    /**
     * Can be implemented.
     * @param command Object
     * @param src Object
     */
    public void xCommandAction(Object command, Object src) {
    }
}
