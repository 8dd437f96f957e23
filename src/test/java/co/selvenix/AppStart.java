/*
 * main starts TestBackend, runs LauncherScreen through JUnitCore, prints each failure's trace to
 * standard error, stops the backend and exits with 0 on success or 1 otherwise.
 */
package co.selvenix;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * README's start command (mvn -q test-compile exec:java): the host's part of starting the app.
 * It starts the backend stand-in with the sample data, points the app at it, and shows the
 * manifest's launcher activity under Robolectric (LauncherScreen).
 */
public final class AppStart {

    private AppStart() {
    }

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore builds the Robolectric runner, so it is in place when Robolectric
        // reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        TestBackend.start();
        Result result = new JUnitCore().run(LauncherScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        TestBackend.stop();
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
