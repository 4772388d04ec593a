/*
 * Robolectric launch helper and a smoke test of the start screen. launch resolves the
 * MAIN/LAUNCHER activity of the app's own package through the PackageManager, builds an intent for
 * it with the caller's extras, and runs it to resumed. Every other test therefore starts the
 * screen the manifest names rather than a fixed class.
 */
package com.mivorio.dev518100.app774652;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the MAIN/LAUNCHER activity of the packaged manifest, found
 * through the PackageManager. It prints the screen's title and the page that its WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Starts the launcher activity, with the given extras, and returns it once it is resumed. */
    static Activity launch(Intent extras) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first match; a manifest with no launcher activity makes get(0) throw.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // Copying main keeps its action, category and package; putExtras adds, for example, a
        // NAVIGATION_PAGE extra.
        Intent intent = new Intent(main).setClassName(context, launcher.activityInfo.name).putExtras(extras);
        // setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    @Test
    public void startsOnTheBundledPage() throws Exception {
        Activity activity = launch(new Intent());
        WebView webView = activity.findViewById(R.id.webView1);
        String page = shadowOf(webView).getLastLoadedUrl();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Page: " + page);

        assertEquals("Documents", activity.getActionBar().getTitle().toString());
        assertEquals("file:///android_asset/Custompage612970/index.html", page);
        // The ad area stays hidden after start-up.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
