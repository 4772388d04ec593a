/*
 * Robolectric tests of openLink and openStoreLink as reached from the start screen. Links are
 * clicked through the WebViewClient helpers of Custompage612970Test, and started intents are read
 * back from the shadow application's queue. The store tests turn on activity checking, so an
 * intent that no installed viewer matches throws ActivityNotFoundException, and they install fake
 * viewers to decide which link wins. storeOpenedByThePdfPrompt drives the PDF prompt's Yes button
 * under a chosen manufacturer.
 */
package com.mivorio.dev518100.app774652;

import static com.mivorio.dev518100.app774652.Custompage612970Test.app;
import static com.mivorio.dev518100.app774652.Custompage612970Test.click;
import static com.mivorio.dev518100.app774652.Custompage612970Test.installViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The app's own links and the store links, from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreLinksTest {

    @Test
    public void appLinkOpensTheNamedScreenOnItsPage() throws Exception {
        // True means the WebViewClient took the link rather than loading it in the WebView.
        assertTrue(click(Custompage612970Test.start(), "mivorio://Custompage612970/other.html"));

        Intent screen = app().getNextStartedActivity();
        assertEquals(Custompage612970.class.getName(), screen.getComponent().getClassName());
        // The extra keeps the path's leading slash.
        assertEquals("/other.html", screen.getStringExtra("com.mivorio.dev518100.app774652.NAVIGATION_PAGE"));
        // Building the named screen from the captured intent shows the page it loads from that
        // extra.
        Activity opened = Robolectric.buildActivity(Custompage612970.class, screen).setup().get();
        assertEquals("file:///android_asset/Custompage612970/other.html",
                shadowOf(Custompage612970Test.webView(opened)).getLastLoadedUrl());
    }

    @Test
    public void appLinkToAnUnlistedNameFails() throws Exception {
        // A name outside R.array.activity_000_classes is refused and a toast follows, yet the
        // click still counts as handled.
        assertTrue(click(Custompage612970Test.start(), "mivorio://SQLiteContentProvider"));
        assertEquals("Failed to open mivorio://SQLiteContentProvider", ShadowToast.getTextOfLatestToast());
        assertTrue(click(Custompage612970Test.start(), "mivorio://Nothing"));
        assertEquals("Failed to open mivorio://Nothing", ShadowToast.getTextOfLatestToast());
        // Neither refused link started anything.
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void storeLinkFallsBackToTheWebLink() throws Exception {
        Activity activity = Custompage612970Test.start();
        // With checking on, startActivity throws ActivityNotFoundException when no installed
        // activity matches.
        app().checkActivities(true);
        installViewer("com.example.browser", "https", null);

        // Only an https viewer exists, so the market link throws and the web link is used.
        AppStoreLinks.openStoreLink(activity, "market://details?id=x", "https://example.com/x");
        assertEquals("https://example.com/x", app().getNextStartedActivity().getDataString());

        // Once a market viewer is installed, the store app's link is taken first.
        installViewer("com.example.store", "market", null);
        AppStoreLinks.openStoreLink(activity, "market://details?id=x", "https://example.com/x");
        assertEquals("market://details?id=x", app().getNextStartedActivity().getDataString());
    }

    /**
     * Sets Build.MANUFACTURER, installs an http browser for the web store links, answers Yes on
     * the PDF store prompt for Pdf49639 and returns the address that was started.
     */
    private static String storeOpenedByThePdfPrompt(String manufacturer) throws Exception {
        ShadowBuild.setManufacturer(manufacturer);
        installViewer("com.example.browser", "http", null);
        android.app.AlertDialog dialog = PdfStorePromptTest.storePrompt("Pdf49639");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click is delivered through the main looper, so the looper must run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return app().getNextStartedActivity().getDataString();
    }

    @Test
    public void storeFollowsTheManufacturer() throws Exception {
        // No amzn or samsungapps viewer is installed yet, so each manufacturer falls back to its
        // web store address.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader", storeOpenedByThePdfPrompt("Amazon"));
        // Upper-case SAMSUNG still matches.
        assertEquals("http://www.samsungapps.com/topApps/search.as?q=PDF", storeOpenedByThePdfPrompt("SAMSUNG"));

        // Viewers stay installed for the rest of the test, so from here on each manufacturer's app
        // link is taken.
        installViewer("com.example.store", "samsungapps", null);
        assertEquals("samsungapps://ProductDetail/com.adobe.reader", storeOpenedByThePdfPrompt("samsung"));
        installViewer("com.example.amazon", "amzn", null);
        assertEquals("amzn://apps/android?p=com.adobe.reader", storeOpenedByThePdfPrompt("amazon"));
    }
}
