/*
 * Robolectric tests of the start screen's page behaviour, plus the helpers the other tests import.
 * start launches the app as the launcher would, webView finds its WebView, and click hands a link
 * to its WebViewClient. installViewer registers a fake app, and app gives the shadow application
 * whose queue records started intents. Each test begins from a fresh launch, since Robolectric
 * resets state between tests; within a test, installed viewers and activity checking persist.
 */
package com.mivorio.dev518100.app774652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The start screen's jobs, each from the screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class Custompage612970Test {

    /**
     * The page the screen loads when no other page is named or restored.
     */
    static final String DEFAULT_PAGE = "file:///android_asset/Custompage612970/index.html";

    static Activity start() throws Exception {
        return StartAppTest.launch(new Intent());
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView1);
    }

    /** Clicks a link on the screen's page: the WebViewClient decides where it goes. */
    static boolean click(Activity activity, String url) {
        WebView webView = webView(activity);
        // Calls the String form of shouldOverrideUrlLoading directly; true means the app handled
        // the link itself, false that the WebView should load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private static String pageLoadedFor(String page) throws Exception {
        // The page goes in as the same NAVIGATION_PAGE extra that openLink sets.
        Intent extras = new Intent().putExtra("com.mivorio.dev518100.app774652.NAVIGATION_PAGE", page);
        return shadowOf(webView(StartAppTest.launch(extras))).getLastLoadedUrl();
    }

    /** Registers an app that takes ACTION_VIEW of the scheme, or of the MIME type when scheme is null. */
    static void installViewer(String packageName, String scheme, String mimeType) throws Exception {
        // The component is named after the package, e.g. com.example.browser.Viewer.
        ComponentName viewer = new ComponentName(packageName, packageName + ".Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // DEFAULT is needed because implicit startActivity calls only match filters that carry
        // that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With both scheme and type set, an intent must match both; with only a type, Android
        // matches content: and file: data.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        // The activity is registered before its filter is attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void pressBack(Activity activity) {
        // Down then up, since the back press is acted on when the key comes up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void namedPageLoadsUnlessItsPathClimbsOut() throws Exception {
        // Normal pages load from the screen's asset folder.
        assertEquals(DEFAULT_PAGE, pageLoadedFor("/index.html"));
        assertEquals(DEFAULT_PAGE.replace("index", "other"), pageLoadedFor("/other.html"));
        // Paths that step out through .., an encoded slash or a tab between the dots all fall back
        // to the default page.
        assertEquals(DEFAULT_PAGE, pageLoadedFor("/../secret.html"));
        assertEquals(DEFAULT_PAGE, pageLoadedFor("/a%2F..%2Fsecret.html"));
        assertEquals(DEFAULT_PAGE, pageLoadedFor("/.%09./secret.html"));
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() throws Exception {
        Activity activity = start();
        WebView webView = webView(activity);
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);

        // The refresh item reloads the WebView once.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Loading shows as the refresh item's expanded action view and ends when the page
        // finishes.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, DEFAULT_PAGE, null);
        assertTrue(refresh.isActionViewExpanded());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, DEFAULT_PAGE);
        assertFalse(refresh.isActionViewExpanded());
    }

    @Test
    public void backStepsThroughTheHistoryBeforeLeaving() throws Exception {
        Activity activity = start();
        WebView webView = webView(activity);
        // With two history entries, the first Back steps back to DEFAULT_PAGE and the screen
        // stays.
        shadowOf(webView).pushEntryToHistory(DEFAULT_PAGE);
        shadowOf(webView).pushEntryToHistory("file:///android_asset/Custompage612970/other.html");

        pressBack(activity);
        assertEquals(DEFAULT_PAGE, webView.getUrl());
        assertFalse(activity.isFinishing());

        // With no history left, Back finishes the screen.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upIsOfferedOnlyAboveAnotherScreenAndReturnsToIt() throws Exception {
        // Started as the task root, the screen has no Up arrow.
        assertEquals(0, start().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        ActivityController<Custompage612970> controller = Robolectric.buildActivity(Custompage612970.class);
        // Set before setup so that onCreate sees a screen below it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Activity activity = controller.setup().get();
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up finishes rather than starting the screen below.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToAViewerOfItsTypeElseToTheBrowser() throws Exception {
        WebView webView = webView(start());
        app().checkActivities(true);
        // One viewer takes https PDFs, the other any https link; activity checking makes
        // resolution decide who gets each download.
        installViewer("com.example.pdf", "https", "application/pdf");
        installViewer("com.example.browser", "https", null);

        // The arguments are address, user agent, content disposition, MIME type and length.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 10);
        Intent viewer = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("https://example.com/a.pdf", viewer.getDataString());

        // No viewer takes zip, so the address goes to the browser with no type.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.zip", "", "", "application/zip", 10);
        Intent browser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getType());
        assertEquals("https://example.com/a.zip", browser.getDataString());
    }

    @Test
    public void savedStateIsRestoredWhenNoPageIsNamed() throws Exception {
        // setup runs the screen to resumed; the two history entries make other.html current.
        ActivityController<Custompage612970> controller = Robolectric.buildActivity(Custompage612970.class).setup();
        shadowOf(webView(controller.get())).pushEntryToHistory(DEFAULT_PAGE);
        shadowOf(webView(controller.get())).pushEntryToHistory("file:///android_asset/Custompage612970/other.html");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);

        // Restored with the saved Bundle and no NAVIGATION_PAGE, the WebView returns to other.html
        // with the earlier page still behind it.
        Activity restored = Robolectric.buildActivity(Custompage612970.class).setup(state).get();
        assertEquals("file:///android_asset/Custompage612970/other.html", webView(restored).getUrl());
        assertTrue(webView(restored).canGoBack());
    }

    @Test
    public void geolocationIsRefusedAndTheDatabaseQuotaDoubles() throws Exception {
        WebView webView = webView(start());
        final Object[] answer = new Object[3];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answer[0] = origin;
                answer[1] = allow;
                answer[2] = retain;
            }
        });
        assertEquals("https://example.com", answer[0]);
        // Location is refused; whether the answer is retained is not checked.
        assertEquals(false, answer[1]);

        final long[] quota = new long[1];
        // The arguments are origin, database name, current quota, estimated size 5000000, total
        // quota and the updater.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("https://example.com", "db", 0, 5000000, 0, new WebStorage.QuotaUpdater() {
            @Override
            public void updateQuota(long newQuota) {
                quota[0] = newQuota;
            }
        });
        // The new quota is twice the estimated size: 2 × 5000000.
        assertEquals(10000000, quota[0]);
    }
}
