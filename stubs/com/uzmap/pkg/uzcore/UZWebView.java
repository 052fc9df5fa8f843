// Stand-in for the APICloud engine: a page window over an Activity, with the layout that modules add
// their views to.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView {
    private final RelativeLayout mWindow;

    public UZWebView(Activity activity) {
        mWindow = new RelativeLayout(activity);
        activity.setContentView(mWindow);
    }

    public RelativeLayout getWindow() {
        return mWindow;
    }
}
