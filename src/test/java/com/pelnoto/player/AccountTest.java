/*
 * Robolectric tests of MainActivity's login, remember-me and account-info flows. Each test fills
 * userid and password, clicks a button, then checks the intent started next or the latest dialog.
 * Stopping backend or going offline partway through checks that the failure screens open instead
 * of dialogs.
 */
package com.pelnoto.player;

import static com.pelnoto.player.StartTest.assertOpens;
import static com.pelnoto.player.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends BackendTest {

    /**
     * The button is R.id.active to log in or R.id.imgAbout for account dates; click idles the main
     * looper, so the resulting dialog or intent is ready to assert.
     */
    static void login(MainActivity activity, String user, String password, int button) {
        ((EditText) activity.findViewById(R.id.userid)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        click(activity, button);
    }

    static String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginHandsPlaylistToPlayer() {
        MainActivity activity = loginScreen();
        login(activity, "demo", "demo 123", R.id.active);
        Intent transition = next(activity);
        assertEquals(TransitionActivity.class.getName(), transition.getComponent().getClassName());
        // The space in "demo 123" must appear as '+', so the password is form-URL-encoded into the
        // playlist URL.
        String playlist = "http://tv.example/get.php?username=demo&password=demo+123&type=m3u_plus&output=mpegts";
        // Building TransitionActivity from the captured intent runs its onCreate, which starts the
        // player intent read below.
        TransitionActivity handOver = Robolectric.buildActivity(TransitionActivity.class, transition).setup().get();
        Intent player = next(handOver);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(playlist, player.getDataString());
        assertEquals("http://tv.example/xmltv.php", player.getStringExtra("epgurl"));
        assertTrue(handOver.isFinishing());
    }

    @Test
    public void wrongOrEmptyLoginShowsItsDialog() {
        MainActivity activity = loginScreen();
        login(activity, "demo", "wrong", R.id.active);
        assertEquals("Kullanıcı Adı veya Şifre Hatalı!", dialogMessage());
        login(activity, "demo", "", R.id.active);
        assertEquals("Kullanıcı Adı ve Şifrenizi girin !", dialogMessage());
        // With the server stopped the host is unreachable, and that must open NoHostSite rather
        // than show a dialog.
        backend.stop(0);
        login(activity, "demo", "demo 123", R.id.active);
        assertOpens(NoHostSite.class, activity);
    }

    @Test
    public void rememberMeKeepsOnlyTickedLogins() {
        // This first login is unticked, so the next screen must come up empty; only after a ticked
        // login does the third screen restore both fields and the box.
        login(loginScreen(), "demo", "demo 123", R.id.active);
        MainActivity second = loginScreen();
        assertEquals("", text(second, R.id.userid));
        ((CheckBox) second.findViewById(R.id.rememberme)).setChecked(true);
        login(second, "demo", "demo 123", R.id.active);
        MainActivity third = loginScreen();
        assertTrue(((CheckBox) third.findViewById(R.id.rememberme)).isChecked());
        assertEquals("demo", text(third, R.id.userid));
        assertEquals("demo 123", text(third, R.id.password));
    }

    @Test
    public void aboutShowsAccountDatesOrNoConnection() {
        MainActivity activity = loginScreen();
        login(activity, "demo", "demo 123", R.id.imgAbout);
        assertEquals("Hesap Açılış Tarihi:\n2026-01-15\n\nHesap Kapanış Tarihi:\n2027-01-15", dialogMessage());
        backend.stop(0);
        click(activity, R.id.imgAbout);
        assertOpens(NoHostSite.class, activity);
        // The server is already stopped, so this checks that being offline takes precedence and
        // NoConnection opens instead of NoHostSite.
        StartTest.goOffline();
        click(activity, R.id.imgAbout);
        assertOpens(NoConnection.class, activity);
    }

    @Test
    public void lostConnectionOpensNoConnection() {
        MainActivity activity = loginScreen();
        StartTest.goOffline();
        // The test raises the connectivity broadcast itself after going offline; idle delivers it
        // before the assertion.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertOpens(NoConnection.class, activity);
    }
}
