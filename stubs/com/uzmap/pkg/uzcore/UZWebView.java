/*
 * Stand-in for the APICloud engine's page view, which no registry serves: the WebView that shows
 * the page, and the Activity that holds it, which the modules reach through UZModule.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;

public class UZWebView extends WebView {

    private final Activity mActivity;

    public UZWebView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
