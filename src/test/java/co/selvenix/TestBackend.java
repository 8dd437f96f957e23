/*
 * Holds at most one BackendServer in a static field and publishes its base URL through the
 * backend.url system property, which the app's clients read. start replaces any running server and
 * resets the EventBus default. cutOff and startAgain let a test drop the server while keeping the
 * URL, then bring it back on the same port. stop clears both the server and the property.
 */
package co.selvenix;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * Starts the backend stand-in (stubs/backend) with the sample data on a free port of 127.0.0.1
 * and points every BackendClient at it (system property backend.url). Each start begins from the
 * data file again, so tests don't see each other's changes.
 */
public final class TestBackend {
    /**
     * This is a relative path, resolved against the working directory of the test process.
     */
    public static final File SAMPLE_DATA = new File("stubs/backend/sample-data.json");
    private static BackendServer server;

    private TestBackend() {
    }

    /**
     * Stops a running one first; returns the server (getBaseUrl() is backend.url). The screens
     * subscribe to the process-wide event bus and Robolectric keeps statics from test to test, so
     * each start also begins a fresh default bus: earlier tests' screens can't answer this one's
     * events.
     */
    public static BackendServer start() throws IOException {
        stop();
        try {
            // Setting EventBus's static default instance to null by reflection makes the next
            // getDefault call build a new bus. If the field is missing, the failure surfaces as an
            // IllegalStateException.
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Port 0 asks for any free port; the chosen port is only visible through getBaseUrl.
        server = BackendServer.start(0, SAMPLE_DATA);
        System.setProperty("backend.url", server.getBaseUrl());
        return server;
    }

    /**
     * Stops the running one, leaving backend.url as it is, so the app's clients find nothing
     * there until startAgain.
     */
    public static String cutOff() {
        String url = System.getProperty("backend.url");
        stop();
        // stop cleared the property, so it is put back, and the clients keep aiming at the address
        // where nothing now answers.
        System.setProperty("backend.url", url);
        return url;
    }

    /** After cutOff, the backend back at the same address, from the data file again. */
    public static void startAgain(String url) throws IOException {
        // The port is reused from the saved URL, so the URL the clients still hold works again.
        // backend.url is left alone, because cutOff kept it.
        server = BackendServer.start(new URL(url).getPort(), SAMPLE_DATA);
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("backend.url");
    }
}
