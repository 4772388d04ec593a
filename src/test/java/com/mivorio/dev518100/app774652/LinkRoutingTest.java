/*
 * Robolectric tests of where the start screen's WebViewClient sends each kind of link. Each test
 * clicks a link on a freshly launched screen and inspects the next intent the shadow application
 * recorded. tel goes to the dialer, other schemes go to ACTION_VIEW after UriFixer's trimming and
 * slash fix, and bundled pages stay in the WebView. The last test turns on activity checking to
 * see the toasts shown when no app takes a link.
 */
package com.mivorio.dev518100.app774652;

import static com.mivorio.dev518100.app774652.Custompage612970Test.app;
import static com.mivorio.dev518100.app774652.Custompage612970Test.installViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's links, handed by the start screen's WebViewClient to the app that takes them. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    /**
     * Set anew before every test by startTheApp.
     */
    private Activity screen;

    @Before
    public void startTheApp() throws Exception {
        screen = Custompage612970Test.start();
    }

    private boolean click(String url) {
        return Custompage612970Test.click(screen, url);
    }

    /** Clicks the link and returns the intent that it started. */
    private Intent started(String url) {
        // Fails the test unless the WebViewClient took the link; the returned intent is null if
        // nothing was started.
        assertTrue(click(url));
        return app().getNextStartedActivity();
    }

    private static void assertView(String expected, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(expected, intent.getDataString());
    }

    @Test
    public void telOpensTheDialer() {
        // Both tel forms reach the dialer with the slashes dropped.
        for (String link : new String[] { "tel:555-0100", "tel://555-0100" }) {
            Intent dial = started(link);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:555-0100", dial.getDataString());
        }
    }

    @Test
    public void mailtoOpensMailWithoutASlashedAuthority() {
        assertView("mailto:a@b.c", started("mailto:a@b.c"));
        // The surrounding spaces and the // after mailto are removed.
        assertView("mailto:a@b.c", started(" mailto://a@b.c "));
    }

    @Test
    public void geoMarketAndYoutubeOpenAsTheyAre() {
        assertView("geo:0,0?q=cafe", started("geo:0,0?q=cafe"));
        // geo is opaque too, so its // goes.
        assertView("geo:0,0", started("geo://0,0"));
        // market and vnd.youtube are not among the opaque schemes, so their // stays.
        assertView("market://details?id=com.example", started("market://details?id=com.example"));
        assertView("vnd.youtube:abc", started("vnd.youtube:abc"));
        assertView("vnd.youtube://abc", started("vnd.youtube://abc"));
    }

    @Test
    public void webAndSmsLinksGoToTheAppThatViewsThem() {
        assertView("https://example.com/x", started("https://example.com/x"));
        assertView("sms:555-0100", started("sms:555-0100"));
    }

    @Test
    public void bundledPagesStayInTheWebView() {
        // False lets the WebView load the asset itself, and nothing is started.
        assertFalse(click("file:///android_asset/Custompage612970/index.html"));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void aToastTellsWhenNoAppTakesTheLink() throws Exception {
        app().checkActivities(true);
        // Only mail has a viewer, so the dialer, browser and map links each fail.
        installViewer("com.example.mail", "mailto", null);

        // A failed link still counts as handled; a toast says what kind of app was missing.
        assertTrue(click("tel:555-0100"));
        assertEquals("No dialer is available.", ShadowToast.getTextOfLatestToast());
        assertTrue(click("https://example.com/x"));
        assertEquals("No app was found to open this link.", ShadowToast.getTextOfLatestToast());
        assertTrue(click("geo:0,0"));
        assertEquals("No app was found to show this map location.", ShadowToast.getTextOfLatestToast());
        assertView("mailto:a@b.c", started("mailto:a@b.c"));
    }
}
