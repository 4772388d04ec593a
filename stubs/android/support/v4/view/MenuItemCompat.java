// Stand-in for the support library's MenuItemCompat: expandActionView starts the refresh
// animation by expanding the item's action view, collapseActionView stops it by collapsing it.
package android.support.v4.view;

import android.view.MenuItem;

public final class MenuItemCompat {

    public static boolean collapseActionView(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean expandActionView(MenuItem item) {
        return item.expandActionView();
    }
}
