/*
 * Checks that the Executor delivers pushed commands to its listener in push order. Commands pushed
 * while it is stopped wait until the next start, and a stop followed at once by a start leaves the
 * old worker thread to end. Each wait has a timeout, so a lost command fails the test instead of
 * hanging it.
 */
package mome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExecutorTest {

    @Test
    public void runsInOrderAndStopKeepsTheQueueForTheNextStart() throws Exception {
        CommandRecorder listener = new CommandRecorder();
        Executor executor = new Executor(2);
        executor.setXCommandListener(listener);
        executor.start();
        for (int i = 0; i < 10; i++) {
            executor.pushCommand("command" + i, "src" + i);
        }
        for (int i = 0; i < 10; i++) {
            // await(i + 1) returns the (i+1)-th command to arrive, so each loop pass checks that
            // the order matches the push order.
            Object[] command = listener.await(i + 1, 2000);
            assertEquals("command" + i, command[0]);
            assertEquals("src" + i, command[1]);
        }

        executor.stop();
        executor.pushCommand("late", null);
        // Within 300 ms of the stop, the command pushed after it must not be delivered.
        assertNull(listener.await(11, 300));
        executor.start();
        // After the restart, the queued "late" command arrives as the 11th.
        assertEquals("late", listener.await(11, 2000)[0]);
        executor.stop();
    }

    @Test
    public void aStopAndAQuickStartLeaveOneWorker() throws Exception {
        CommandRecorder listener = new CommandRecorder();
        Executor executor = new Executor();
        executor.setXCommandListener(listener);
        executor.start();
        executor.pushCommand("first", null);
        // Index 2 of a recorded entry is the thread that delivered the command.
        Thread old = (Thread) listener.await(1, 2000)[2];
        // Under the executor's lock the old worker can't look at runner between stop and start.
        synchronized (executor) {
            executor.stop();
            executor.start();
        }
        old.join(2000);
        // The old worker must have ended within two seconds.
        assertFalse(old.isAlive());
        executor.pushCommand("second", null);
        assertEquals("second", listener.await(2, 2000)[0]);
        executor.stop();
    }
}
