/*
 * Fixes the order of a screen's start-up. onCreate runs the platform's setup, then the subclass's
 * setContentView, then configures the action bar from isToolbarEnabled and isParentReachable. Up
 * is handled by finishing, so the screen below comes back. The abstract getters leave titles,
 * analytics labels, window colour and parent names to each screen.
 */
package com.mivorio.dev518100.app774652;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's layout, shows or hides the action bar and offers
 * Up when a screen of the app lies below this one.
 */
public abstract class MivorioActivity extends Activity {

    /**
     * Tells whether Up has somewhere to return to: a screen of the app lies below this one in its
     * task. The style names the kind of action bar that the screen uses.
     */
    public static class ParentChecker {

        public boolean isReachable(Activity activity, String style) {
            // isTaskRoot is false whenever another activity sits under this one in the same task.
            return !activity.isTaskRoot();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must be called, or the platform throws SuperNotCalledException.
        super.onCreate(savedInstanceState);
        // The layout is set here, so the subclass finds its views right after super.onCreate.
        setContentView();

        // getActionBar is null when the theme has no action bar, and then both steps are skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // A hidden bar never gets Up, whatever isParentReachable says.
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else if (isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the screen below this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called by the ad service when it loads ads late; the base has nothing to do. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called from onCreate right after super.onCreate and before the action bar is read; it must
     * set the layout, since onCreate sets none itself.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * Read only when isToolbarEnabled is true; true turns on the Up arrow.
     */
    protected abstract boolean isParentReachable();

    /**
     * False hides the action bar in onCreate.
     */
    protected abstract boolean isToolbarEnabled();
}
