package com.zalvovo.jozeyekghoran;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Base of every screen: sets the base layout, whose root mDrawer_layout takes each screen's
 * content as child 0.
 */
public class MyActivity extends Activity {

    protected ViewGroup mDrawer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);
        mDrawer_layout = findViewById(R.id.drawer_layout);
    }
}
