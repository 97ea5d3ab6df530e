/*
 * Stand-in for the app's ad calls, whose ad network can't be had here: each shows no ad and
 * only logs that it was asked for one.
 */
package com.zalvovo.jozeyekghoran;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class Ad {

    private static final String TAG = "Ad";

    public static void ShowBanner(Activity activity, View banner) {
        Log.i(TAG, "banner asked for by " + activity.getLocalClassName());
    }

    public static void ShowInterstitial(Activity activity) {
        Log.i(TAG, "interstitial asked for by " + activity.getLocalClassName());
    }

    public static void ShowEndSplash() {
        Log.i(TAG, "end splash asked for");
    }
}
