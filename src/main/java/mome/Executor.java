/*
 * Runs queued (command, source) pairs one at a time on a single worker thread and hands each to
 * the registered XCommandListener. pushCommand appends to the queue under the Executor's monitor
 * and wakes the worker. run loops while the runner field names its own thread and pulls items
 * through popCommand, which waits while the queue is empty. The small CommandEvent holders are
 * recycled through a fixed array pool with its own lock. start() must be called before queued
 * commands are processed, and stop() clears runner so the worker leaves its loop.
 */
package mome;

import java.util.NoSuchElementException;
import java.util.Vector;

public class Executor implements Runnable {

    public static final int DEFAULT_COMMAND_EVENTS_HEAP_SIZE = 8;
    private int commandEventsHeapSize = DEFAULT_COMMAND_EVENTS_HEAP_SIZE;
    private CommandEvent[] cmdEventsHeap = null;

    /**
     * Read on the worker thread at each dispatch; while it is null, dequeued commands are dropped.
     */
    private XCommandListener xCommandListener = null;
    /**
     * Очередь команд для обработки.
     */
    private Vector cmds = new Vector();

    class CommandEvent {

        public Object command = null;
        public Object src = null;

        public CommandEvent(Object command, Object src) {
            this.command = command;
            this.src = src;
        }
    }
    /**
     * работающий поток.
     */
    private Thread runner = null;

    public Executor() {
        this(DEFAULT_COMMAND_EVENTS_HEAP_SIZE);
    }

    public Executor(int commandEventsHeapSize) {
        // A non-positive size falls back to the default, so 0 or -3 gives a pool of 8 slots, while
        // 3 gives 3.
        this.commandEventsHeapSize = commandEventsHeapSize <= 0 ? DEFAULT_COMMAND_EVENTS_HEAP_SIZE : commandEventsHeapSize;
        this.cmdEventsHeap = new CommandEvent[this.commandEventsHeapSize];
    }

    /**
     * The pool starts as all nulls, so early calls allocate. Later calls take the first non-null
     * slot and clear it so no other caller gets the same holder.
     */
    protected CommandEvent getCommandEvent(Object command, Object src) {
        CommandEvent cmd = null;
        int i = 0;
        synchronized (cmdEventsHeap) {
            for (i = 0; i < commandEventsHeapSize; i++) {
                if (cmdEventsHeap[i] != null) {
                    break;
                }
            }
            if (i < commandEventsHeapSize) {
                cmd = cmdEventsHeap[i];
                cmdEventsHeap[i] = null;
            }
        }
        // Reused holders are filled outside the pool lock; this is possible because the slot was
        // already emptied, so only this caller holds the object.
        if (cmd != null) {
            cmd.command = command;
            cmd.src = src;
        } else {
            cmd = new CommandEvent(command, src);
        }
        return cmd;
    }

    /**
     * Puts the holder in the first empty slot; when all slots are full it is simply not kept.
     */
    protected void releaseCommandEvent(CommandEvent cmd) {
        int i = 0;
        synchronized (cmdEventsHeap) {
            for (i = 0; i < commandEventsHeapSize; i++) {
                if (cmdEventsHeap[i] == null) {
                    break;
                }
            }
            if (i < commandEventsHeapSize) {
                cmdEventsHeap[i] = cmd;
            }
        }
    }

    public synchronized void pushCommand(Object command, Object src) {
        cmds.addElement(getCommandEvent(command, src));
        // Wakes the worker if it is blocked in popCommand's wait().
        notify();
    }

    /**
     * Blocks until a command is queued. Returns null only once runner no longer names the calling
     * thread, that is after stop(), or after stop() and a new start().
     */
    private synchronized CommandEvent popCommand() {
        CommandEvent data = null;
        while (runner == Thread.currentThread() && data == null) {
            try {
                // An empty Vector makes firstElement throw NoSuchElementException, which leads to
                // wait(); an interrupt is ignored and the loop checks runner and the queue again.
                data = (CommandEvent) cmds.firstElement();
                cmds.removeElementAt(0);
            } catch (NoSuchElementException ex) {
                try {
                    wait();
                } catch (InterruptedException ex1) {
                }
            }
        }
        // An item held when runner no longer names this thread is put back at the head of the
        // queue, and null is returned.
        if (runner != Thread.currentThread() && data != null) {
            cmds.insertElementAt(data, 0);
            data = null;
        }
        return data;
    }

    public synchronized void start() {
        // Each call makes a new worker thread; an earlier thread leaves its loop once it next sees
        // runner naming another thread.
        runner = new Thread(this);
        runner.start();
    }

    public synchronized void stop() {
        if (runner != null) {
            runner = null;
            // Wakes a worker blocked in wait() so it sees runner is not its thread and exits.
            notify();
        }
    }

    public XCommandListener getXCommandListener() {
        return xCommandListener;
    }

    public void setXCommandListener(XCommandListener listener) {
        xCommandListener = listener;
    }

    public void run() {
        Object command, src;
        CommandEvent item = null;
        while (runner == Thread.currentThread()) {
            item = popCommand();
            if (item != null) {
                command = item.command;
                src = item.src;
                // The fields are copied to locals first because, once released, the holder can be
                // handed out again at once by a pushCommand from another thread.
                releaseCommandEvent(item);
                if (xCommandListener != null) {
                    // Runs on the worker thread outside the Executor lock, so the listener may
                    // call pushCommand itself; an exception thrown here ends run() and the thread.
                    xCommandListener.xCommandAction(command, src);
                }
            }
        }
    }
}
