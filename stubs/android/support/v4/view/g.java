// Stand-in for the support library's menu item helper that the app calls as g: b starts the
// refresh animation by expanding the item's action view, a stops it by collapsing it.
package android.support.v4.view;

import android.view.MenuItem;

public final class g {

    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
