package mome;

import java.util.Vector;

/**
 * Records each command that reaches it, with its source and the thread it ran on.
 */
public class CommandRecorder implements XCommandListener {

    private final Vector<Object[]> commands = new Vector<Object[]>();

    public void xCommandAction(Object command, Object src) {
        synchronized (commands) {
            commands.addElement(new Object[] {command, src, Thread.currentThread()});
            commands.notifyAll();
        }
    }

    /**
     * The count-th command to arrive, or null when it hasn't within millis.
     */
    Object[] await(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (commands) {
            while (commands.size() < count && System.currentTimeMillis() < end) {
                commands.wait(end - System.currentTimeMillis());
            }
            return commands.size() < count ? null : commands.elementAt(count - 1);
        }
    }
}
