package com.zalvovo.jozeyekghoran;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * The application: holds the shared preferences and the Persian text font for every screen.
 */
public class AppContext extends Application {

    /** The "setting_btn" preferences, the same file SooraActivity.load() reads. */
    public static SharedPreferences pref;
    public static Typeface iransans;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = getSharedPreferences("setting_btn", MODE_PRIVATE);
        iransans = Typeface.createFromAsset(getAssets(), "font/iransans.ttf");
    }
}
