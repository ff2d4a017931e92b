/*
 * Robolectric tests of the first screens with no backend server started. ConnectionControl opens
 * VersionControl or NoConnection depending on the shadow network. VersionControl, with nothing to
 * answer it, opens NoHostSite. The static helpers here are shared with the backend tests through
 * static imports.
 */
package com.pelnoto.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// runs with the backend out of reach
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Pops the next started intent from the shadow's queue, so repeated calls return later starts,
     * and null once none are left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Class<? extends Activity> screen, Activity activity) {
        assertEquals(screen.getName(), next(activity).getComponent().getClassName());
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectivityReceiver.isConnected return false, since it
        // checks getActiveNetworkInfo for null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String message(Class<? extends Activity> screen) {
        // Sets up a fresh instance of the screen only to read the text of its message view.
        return ((TextView) Robolectric.setupActivity(screen).findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void startOnlineOpensVersionControl() {
        assertOpens(VersionControl.class, Robolectric.setupActivity(ConnectionControl.class));
    }

    @Test
    public void startOfflineOpensNoConnection() {
        goOffline();
        assertOpens(NoConnection.class, Robolectric.setupActivity(ConnectionControl.class));
        assertEquals("İnternet bağlantısı yok. Bağlantınızı kontrol edin.", message(NoConnection.class));
    }

    @Test
    public void updateCheckWithBackendUnreachableOpensNoHostSite() {
        assertOpens(NoHostSite.class, Robolectric.setupActivity(VersionControl.class));
        assertEquals("Sunucuya ulaşılamıyor. Lütfen daha sonra tekrar deneyin.", message(NoHostSite.class));
    }
}
