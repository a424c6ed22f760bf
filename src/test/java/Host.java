import java.lang.reflect.InvocationTargetException;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator's Headless host in this JVM, and runs test bodies
 * inside the host, where the MIDlet's class loader gives the game its resources.
 */
public final class Host {
    private static ClassLoader loader;

    /** Starts the MIDlet with a JAD and host options, and waits until it runs. */
    static void start(String jad, String[] options) throws Exception {
        // Host options first, then the JAD flag, its path and the MIDlet class name.
        String[] args = new String[options.length + 3];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--propertiesjad";
        args[options.length + 1] = jad;
        args[options.length + 2] = "Game";
        // Kept so the wait can tell when a new MIDlet runs.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(args);
        // Up to 200 waits of 50 ms each: ten seconds.
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == before || MIDletBridge.getCurrentMIDlet() == null); i++) {
            Thread.sleep(50L);
        }
        // Every later class lookup goes through this loader, so tests see the game's own statics.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // startApp has shown the screen; its one-time setup ends right after
        java.lang.reflect.Field current = loader.loadClass("Screen").getDeclaredField("current");
        current.setAccessible(true);
        for (int i = 0; i < 200 && current.get(null) == null; i++) {
            Thread.sleep(50L);
        }
        Thread.sleep(200L);
    }

    /** Runs a public method of the test class, as loaded by the MIDlet's class loader. */
    static void call(Class test, String method) throws Throwable {
        // The host's copy of the test class, which is distinct from the copy JUnit runs.
        Class inHost = loader.loadClass(test.getName());
        try {
            inHost.getMethod(method, new Class[0]).invoke(inHost.newInstance(), new Object[0]);
        } catch (InvocationTargetException e) {
            // Rethrows the test's own failure, so JUnit reports the assertion itself.
            throw e.getCause();
        }
    }

    /**
     * Outside the host, runs the calling test method on the host's copy of its class and returns
     * true; inside (a copy the MIDlet's class loader made, with no loader set), returns false.
     */
    static boolean outside(Object test) throws Throwable {
        if (loader == null) {
            return false;
        }
        // Entry 1 of the stack trace is the test method that called outside.
        call(test.getClass(), new Throwable().getStackTrace()[1].getMethodName());
        return true;
    }

    /** Waits until the condition holds, up to ten seconds, and says whether it does. */
    static boolean waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50L);
        }
        // Checked once more after the last wait, so a late change still counts.
        return condition.holds();
    }

    /** Waits for the main screen, and a few frames more for the paint that entered it to end. */
    static boolean started() throws Exception {
        boolean started = waitFor(new Condition() {
            public boolean holds() {
                return Screen.started;
            }
        });
        Thread.sleep(300L);
        return started;
    }

    /** Inside the host: runs the game's frame loop, or stops it on the main screen so a test alone moves the game. */
    static void loop(boolean on) throws Exception {
        if (on) {
            Game.instance.startApp();
        } else {
            started();
            // Stops the frame loop; the sleep lets a frame already under way end.
            Game.running = false;
            Thread.sleep(200L);
        }
    }

    /** Inside the host: a private static field of Game. */
    static Object gameField(String name) throws Exception {
        java.lang.reflect.Field f = Game.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    interface Condition {
        boolean holds();
    }
}
