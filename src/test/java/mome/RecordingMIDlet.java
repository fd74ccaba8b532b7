package mome;

import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.app.Headless;

/**
 * A MoXMIDlet that records what reaches xCommandAction.
 */
public class RecordingMIDlet extends MoXMIDlet {

    private static RecordingMIDlet started = null;

    final CommandRecorder recorder = new CommandRecorder();
    int initCount = 0;
    boolean destroyed = false;

    public RecordingMIDlet() {
        started = this;
    }

    /**
     * Starts this MIDlet once in MicroEmulator, which also sets up the device that Font, Image
     * and Graphics need in this JVM.
     */
    public static synchronized RecordingMIDlet start() {
        if (started == null) {
            Headless.main(new String[] {"--appclassloader", "system", RecordingMIDlet.class.getName()});
        }
        return started;
    }

    protected void initApp() throws MIDletStateChangeException {
        super.initApp();
        initCount++;
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        super.destroyApp(unconditional);
        destroyed = true;
    }

    public void xCommandAction(Object command, Object src) {
        recorder.xCommandAction(command, src);
    }
}
