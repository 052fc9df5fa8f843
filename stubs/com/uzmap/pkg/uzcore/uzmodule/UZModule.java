// Stand-in for the APICloud engine: the base of a native module, bound to one page window.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    public Activity context() {
        return (Activity) mWebView.getWindow().getContext();
    }

    /**
     * Ignores fixedOn and fixed and always adds the view to this window. In APICloud, they name
     * the target frame and whether the view scrolls.
     */
    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        mWebView.getWindow().addView(child, params);
    }

    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean extra) {
        insertViewToCurWindow(child, params, fixedOn, fixed);
    }

    public void removeViewFromCurWindow(View child) {
        mWebView.getWindow().removeView(child);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        context().startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
