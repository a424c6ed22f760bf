package packtest;

import javax.microedition.midlet.MIDlet;

/** A MIDlet in a package of its own, so that the image pack's chunks it names are the test's. */
public class PackMidlet extends MIDlet {
    /**
     * MIDlet declares these lifecycle callbacks abstract, so each is left empty.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
