/*
 * Lets the user pick a font and a text size for verse text, previewing both on two sample lines
 * before anything is saved. onCreate builds the views, calls load to apply the stored choice, then
 * wires four font buttons and a size bar that change only the preview and the pending choice. Only
 * the save button writes font and size to AppContext.pref, copies them into SooraActivity's static
 * fields and closes the screen. The font name is also the asset file stem, so a stored name maps
 * to font/<name>.ttf.
 */
package com.zalvovo.jozeyekghoran;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pandora.Pandora;

public class SettingActivity extends MyActivity {

    Typeface typeface;
    private SeekBar sbsize;
    /**
     * Typeface of the font now shown in the preview; load and each font button reassign it.
     */
    private Typeface font;
    private RadioButton islamic, Al_Qalam, Far_Naskh, Nabi;
    private TextView s1, s2, name, test, test2;
    private ImageView save;
    /**
     * Name of the pending font choice and the stem of its asset path; load seeds it from
     * preferences, so saving without pressing a button keeps the stored font.
     */
    private String sfont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and inserted as the first child of the inherited
        // drawer layout, so the findViewById calls below can reach its views.
        View contentView = inflater.inflate(R.layout.setting, null, false);
        mDrawer_layout.addView(contentView, 0);

        Ad.ShowBanner(this, findViewById(R.id.Banner));

        typeface = Typeface.createFromAsset(getAssets(), "font/Nabi.ttf");

        islamic = findViewById(R.id.setting_rb_system);
        Al_Qalam = findViewById(R.id.setting_rb_homa);
        Far_Naskh = findViewById(R.id.setting_koodak);
        Nabi = findViewById(R.id.setting_def);


        test = findViewById(R.id.setting_testtext1);
        test2 = findViewById(R.id.setting_testtext2);
        s1 = findViewById(R.id.setting1);
        s2 = findViewById(R.id.setting2);
        name = findViewById(R.id.name);
        s1.setTypeface(AppContext.iransans);
        s2.setTypeface(AppContext.iransans);
        name.setTypeface(AppContext.iransans);

        sbsize = findViewById(R.id.setting_sb_size);
        save = findViewById(R.id.setting_save);
        // load must run after every findViewById above, because it uses the sample lines, the
        // radio buttons and the size bar.
        load();

        islamic.setTypeface(Typeface.createFromAsset(getAssets(), "font/islamic.ttf"));
        Al_Qalam.setTypeface(Typeface.createFromAsset(getAssets(), "font/alqalam.ttf"));
        Far_Naskh.setTypeface(Typeface.createFromAsset(getAssets(), "font/naskh.ttf"));
        Nabi.setTypeface(Typeface.createFromAsset(getAssets(), "font/Nabi.ttf"));

        // Runs before the listener is attached, so it moves the bar without resizing the sample
        // text that load already sized; with no stored size the bar sits at 22.
        sbsize.setProgress(AppContext.pref.getInt("size", 22));

        sbsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean arg2) {
                // Keep the size at a minimum of 5
                if (progress <= 5) {
                    // Sizes are in sp: at the floor the upper line is 15 and the lower 5, and
                    // otherwise progress 12 gives 22 and 12. A drag to 3 calls setProgress(5),
                    // which fires this callback once more with 5; that pass lands here again and
                    // stops because the value no longer changes.
                    sbsize.setProgress(5);
                    test.setTextSize(15);
                    test2.setTextSize(5);
                } else {
                    sbsize.setProgress(progress);
                    test.setTextSize(progress + 10);
                    test2.setTextSize(progress);
                }
            }
        });

        islamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each font button previews its face on the upper line, keeps the lower line in
                // iransans, records the asset stem in sfont and unchecks the other three buttons
                // by hand so only one shows as checked.
                font = Typeface.createFromAsset(getAssets(),
                        "font/islamic.ttf");
                test.setTypeface(font);
                test2.setTypeface(AppContext.iransans);

                // Stored as-is and later opened as font/islamic.ttf, so it has to match the asset
                // file name.
                sfont = "islamic";
                Nabi.setChecked(false);
                Al_Qalam.setChecked(false);
                Far_Naskh.setChecked(false);
            }
        });

        Nabi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                font = Typeface.createFromAsset(getAssets(), "font/Nabi.ttf");
                test.setTypeface(font);
                test2.setTypeface(AppContext.iransans);

                sfont = "Nabi";
                islamic.setChecked(false);
                Al_Qalam.setChecked(false);
                Far_Naskh.setChecked(false);
            }
        });

        Al_Qalam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                font = Typeface
                        .createFromAsset(getAssets(), "font/alqalam.ttf");
                test.setTypeface(font);
                test2.setTypeface(AppContext.iransans);

                sfont = "alqalam";
                islamic.setChecked(false);
                Nabi.setChecked(false);
                Far_Naskh.setChecked(false);
            }
        });

        Far_Naskh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                font = Typeface.createFromAsset(getAssets(), "font/naskh.ttf");
                test.setTypeface(font);
                test2.setTypeface(AppContext.iransans);

                sfont = "naskh";
                islamic.setChecked(false);
                Al_Qalam.setChecked(false);
                Nabi.setChecked(false);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before saving, an ad is shown: the end splash when Pandora reports it ready,
                // otherwise an interstitial.
                if (Pandora.get().is_Splash_Code_Ready()) {
                    Ad.ShowEndSplash();
                } else {
                    Ad.ShowInterstitial(SettingActivity.this);
                }

                SharedPreferences.Editor edit = AppContext.pref.edit();
                edit.putString("font", sfont);
                // Setting the statics lets SooraActivity draw rows with the new font and size; the
                // asset path is rebuilt from sfont.
                SooraActivity.font = Typeface.createFromAsset(getAssets(), "font/" + sfont + ".ttf");
                edit.putInt("size", sbsize.getProgress());
                SooraActivity.size = sbsize.getProgress();
                // commit writes synchronously, so the values are stored before the screen closes.
                edit.commit();
                Toast.makeText(getApplicationContext(), "تنظیمات با موفقیت ثبت شد", Toast.LENGTH_SHORT)
                        .show();
                SettingActivity.this.onBackPressed();
                finish();
            }
        });
    }

    private void load() {
        // A stored name outside the four known ones checks no button but still loads that asset.
        String fontName = AppContext.pref.getString("font", "Nabi");
        sfont = fontName;
        if (fontName.equals("Nabi")) {
            font = Typeface.createFromAsset(getAssets(), "font/" + fontName + ".ttf");
            test.setTypeface(font);
            test2.setTypeface(AppContext.iransans);
            Nabi.setChecked(true);
        } else {
            font = Typeface.createFromAsset(getAssets(), "font/" + fontName + ".ttf");
            test.setTypeface(font);
            test2.setTypeface(AppContext.iransans);
            if (fontName.equals("alqalam")) {
                Al_Qalam.setChecked(true);
            }
            if (fontName.equals("naskh")) {
                Far_Naskh.setChecked(true);
            }
            if (fontName.equals("islamic")) {
                islamic.setChecked(true);
            }
        }

        int size = AppContext.pref.getInt("size", 18); // Default value of font size
        // The upper sample is ten sp larger than the lower, following the same rule as the size
        // bar listener; size 18 gives 28 and 18.
        test.setTextSize(size + 10);
        test2.setTextSize(size);
        sbsize.setProgress(size);
        name.setTypeface(AppContext.iransans);
    }

    @Override
    protected void onResume() {
        // Records this screen's name under the "activity" key each time it comes to the front.
        AppContext.pref.edit().putString("activity", "setting").apply();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Has the public void (View) form that a layout's android:onClick attribute calls; it shows
     * the same ad choice as save but stores nothing.
     */
    public void ads(View v) {
        if (Pandora.get().is_Splash_Code_Ready()) {
            Ad.ShowEndSplash();
        } else {
            Ad.ShowInterstitial(SettingActivity.this);
        }
    }

    /**
     * Same onClick form; leaves through onBackPressed, so choices that were not saved are dropped.
     */
    public void back(View v) {
        onBackPressed();
    }
}
