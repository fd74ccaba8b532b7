/*
 * Drives a RecordingMIDlet inside MicroEmulator. Commands and item-state changes made on the test
 * thread must reach xCommandAction on one other thread, in call order, with their source. A
 * command given while the MIDlet is paused is held until startApp, and resuming does not run
 * initApp a second time. exit then destroys the MIDlet and removes its context.
 */
package mome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class MoXMIDletTest {

    @Test
    public void commandsReachTheExecutorThreadInOrderAcrossPauseUntilExit() throws Exception {
        // The MIDlet is started once per JVM and shared with the other tests.
        RecordingMIDlet midlet = RecordingMIDlet.start();
        Form form = new Form("form");
        StringItem item = new StringItem("label", "text");
        Command next = new Command("Next", Command.SCREEN, 1);

        midlet.commandAction(next, form);
        midlet.commandAction(next, item);
        midlet.itemStateChanged(item);
        Object[] first = midlet.recorder.await(1, 2000);
        Object[] second = midlet.recorder.await(2, 2000);
        Object[] third = midlet.recorder.await(3, 2000);
        assertSame(form, first[1]);
        assertSame(next, second[0]);
        assertSame(item, second[1]);
        // An item-state change arrives as the ITEM_STATE_CHANGED constant with the item as its
        // source.
        assertSame(MoXMIDlet.ITEM_STATE_CHANGED, third[0]);
        assertSame(item, third[1]);
        // Delivery happens off the calling thread, on the same thread for every command.
        assertNotSame(Thread.currentThread(), first[2]);
        assertSame(first[2], third[2]);

        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        Command exit = new Command("Exit", Command.EXIT, 1);
        midlet.commandAction(exit, form);
        // While paused, the Exit command must not be delivered within 300 ms.
        assertNull(midlet.recorder.await(4, 300));
        access.startApp();
        assertSame(exit, midlet.recorder.await(4, 2000)[0]);
        // Resuming delivers the held command, and initApp has still run only once.
        assertEquals(1, midlet.initCount);

        midlet.exit();
        assertTrue(midlet.destroyed);
        // After exit, MIDletBridge no longer holds a context for the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
