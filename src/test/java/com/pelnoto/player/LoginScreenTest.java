/*
 * Robolectric tests of the update check in VersionControl and of MainActivity's configurable login
 * screen. Tests edit BackendStub.data before creating an activity to steer the replies.
 * BackendStub.start clears and reloads that data before each test, so an edit lasts for one test
 * only. Links are checked through the intent each click starts, and pages through loadedUrl.
 */
package com.pelnoto.player;

import static com.pelnoto.player.StartTest.assertOpens;
import static com.pelnoto.player.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class LoginScreenTest extends BackendTest {

    /**
     * Clicks a button of a dialog that is already showing, then idles so the effects of its
     * listener can be asserted.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void currentVersionOpensLoginScreen() {
        assertOpens(MainActivity.class, Robolectric.setupActivity(VersionControl.class));
    }

    @Test
    public void newerVersionAsksToInstallOrCancel() {
        // Setting the latest version to 2 makes check_update answer update 1 for any version the
        // app reports below 2.
        BackendStub.data.setProperty("version.pelnoto", "2");
        VersionControl activity = Robolectric.setupActivity(VersionControl.class);
        assertEquals("Uygulamanın yeni sürümü mevcut. Google Play'e yönlendiriliyorsunuz.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Güncelleme", shadowOf(dialog).getTitle().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.pelnoto.player", next(activity).getDataString());
        // The same dialog is pressed again; its negative button must finish VersionControl.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateReplyWithoutUpdateOpensNoHostSite() {
        // HttpServer routes to the longest matching context path, so this handler overrides the
        // catch-all "/" and replies {} with no update key. The length 2 matches the two body
        // bytes.
        backend.createContext("/services/iptv/check_update.php", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        assertOpens(NoHostSite.class, Robolectric.setupActivity(VersionControl.class));
    }

    @Test
    public void installOpensWebStoreWithoutMarketApp() {
        BackendStub.data.setProperty("version.pelnoto", "2");
        // With checkActivities on, starting an intent that nothing resolves throws. Only this web
        // URL has a resolver, the registered browser, so the market link fails and the app must
        // fall back to this intent.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelnoto.player"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        VersionControl activity = Robolectric.setupActivity(VersionControl.class);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getData(), next(activity).getData());
    }

    @Test
    public void loginScreenTakesItsLookFromConfig() throws InterruptedException {
        MainActivity activity = loginScreen();
        assertEquals("Pelnoto Player'a hoş geldiniz!", dialogMessage());
        assertEquals(Color.parseColor("#ECEFF1"), ((ColorDrawable) activity.findViewById(R.id.activity_main).getBackground()).getColor());
        assertEquals(Color.parseColor("#2E7D32"), activity.findViewById(R.id.active).getBackgroundTintList().getDefaultColor());
        Button buy = activity.findViewById(R.id.satin_al);
        assertEquals("Satın Al", buy.getText().toString());
        assertEquals(Color.parseColor("#C62828"), buy.getCurrentTextColor());
        View progress = activity.findViewById(R.id.progress);
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, idling each round so that
        // results posted back to the main thread get applied.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50); // Glide loads the logo on its own threads
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        ImageView logo = activity.findViewById(R.id.imageView);
        assertNotEquals(R.drawable.noconnectionghosts, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void configWithoutAKeyOpensNoHostSite() {
        // Removing a single config key is enough for MainActivity to open NoHostSite and finish
        // itself.
        BackendStub.data.remove("config.back_color");
        MainActivity activity = loginScreen();
        assertOpens(NoHostSite.class, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyButtonHiddenByColourZeroAndPopupOffByFalse() {
        // A link colour of "0" hides the buy button, and a startup_popup of "false" means no
        // welcome dialog is shown at all.
        BackendStub.data.setProperty("config.satin_al_link_color", "0");
        BackendStub.data.setProperty("config.startup_popup", "false");
        assertEquals(View.INVISIBLE, loginScreen().findViewById(R.id.satin_al).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void webFacebookAndSkypeShowTheirLinks() {
        MainActivity activity = loginScreen();
        click(activity, R.id.imgWeb);
        assertEquals("http://www.example/pelnoto", next(activity).getDataString());
        click(activity, R.id.imgFb);
        assertEquals("https://facebook.example/pelnoto", next(activity).getDataString());
        click(activity, R.id.imgSkype);
        assertEquals("pelnoto.destek", dialogMessage());
        // This dialog is the support-library AlertDialog, hence the cast to
        // android.support.v7.app.AlertDialog rather than the framework class.
        assertEquals("Kapat", ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void speedTestAndBuyLoadTheirPages() {
        MainActivity activity = loginScreen();
        click(activity, R.id.imgSpeedTest);
        // Both buttons start SpeedTest; loadedUrl builds it from the intent to learn which URL its
        // WebView was given.
        assertEquals("http://speedtest.example/", loadedUrl(next(activity)));
        click(activity, R.id.satin_al);
        assertEquals("http://www.example/pelnoto/satin-al", loadedUrl(next(activity)));
    }

    /**
     * Builds SpeedTest from the intent, requires JavaScript to be enabled in its WebView, and
     * returns the last URL the shadow recorded as loaded.
     */
    static String loadedUrl(Intent intent) {
        WebView page = Robolectric.buildActivity(SpeedTest.class, intent).setup().get().findViewById(R.id.webViewSpeedTest);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        return shadowOf(page).getLastLoadedUrl();
    }
}
