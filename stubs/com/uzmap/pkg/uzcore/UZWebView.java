/*
 * Stand-in for the APICloud engine's page view, which no registry serves. It only carries the
 * Activity that shows the page, which is all the modules reach through UZModule.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity mActivity;

    public UZWebView(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
