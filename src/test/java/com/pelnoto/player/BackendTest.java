/*
 * Base class that gives subclasses a fresh backend HttpServer for every test, plus static helpers
 * to reach the login screen, click views, drain the main looper and read the latest dialog's
 * message.
 */
package com.pelnoto.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubs.BackendStub;

// runs each test with the backend stand-in on the port that the JVM's http.proxyPort names
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /**
     * Tests stop this server or add contexts to it partway through; stopBackend still runs
     * afterwards.
     */
    HttpServer backend;

    @Before
    public void startBackend() throws IOException {
        // Integer.getInteger gives null when the http.proxyPort system property is unset, and
        // unboxing that into start's int parameter then throws.
        backend = BackendStub.start(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    // the login screen as the update check opens it
    static MainActivity loginScreen() {
        // Sets up VersionControl, takes the intent it started and builds MainActivity from that
        // intent, so the login screen receives whatever the update check passed on.
        return Robolectric.buildActivity(MainActivity.class,
                StartTest.next(Robolectric.setupActivity(VersionControl.class))).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the main-thread work the click queued, such as showing dialogs.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
