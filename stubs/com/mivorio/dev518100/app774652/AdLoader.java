// Stand-in for the ad service: serves no ad; the ad slot is emptied and hidden so the page takes
// the screen.
package com.mivorio.dev518100.app774652;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdLoader {

    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
