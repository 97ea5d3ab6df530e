/*
 * Robolectric tests drive the app as a user would: they click on MainActivity, take the intent it
 * recorded, and build the target screen from that intent. They then check views, stored
 * preferences, the shadowed MediaPlayer and logged ad requests. setUp gives every media source a
 * length of 5000 ms and keeps the shadow of the last created player. Across these tests the verse
 * text is expected at the stored size plus 10 (default 18 gives 28f).
 */
package com.zalvovo.jozeyekghoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Each newly created MediaPlayer replaces this, so it follows the screen opened most recently.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // The host decodes no mp3: each placeholder plays as 5 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
    }

    /**
     * Only records the start: the shadow keeps the intent and no activity is created, so callers
     * build the target themselves.
     */
    private static Intent startedBy(Activity from, int clicked) {
        from.findViewById(clicked).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    private static SooraActivity openSoora(int position) {
        return sooraController(position).get();
    }

    /**
     * Returns the controller, not the activity, so a test can later drive pause, stop and destroy.
     * The position is passed as both position and id to reach the click listener.
     */
    private static ActivityController<SooraActivity> sooraController(int position) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SooraActivity.class, intent).setup();
    }

    private static SettingActivity openSetting() {
        Intent intent = startedBy(Robolectric.setupActivity(MainActivity.class), R.id.setting);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Idling the main looper lets the list lay out its rows first. getChildAt counts visible
     * children, so index 0 is the first verse only while the list sits at the top.
     */
    private static View row(SooraActivity soora, int position) {
        ListView list = soora.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static float verseSize(SooraActivity soora) {
        return ((TextView) row(soora, 0).findViewById(R.id.row_story_name)).getTextSize();
    }

    /**
     * Gives the drawable resource the play button shows, which tells the play icon from the pause
     * icon.
     */
    private static int image(SooraActivity soora) {
        ImageView play = soora.findViewById(R.id.play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    // Job 1
    @Test
    public void launcherListsSurasAndOpensReadingAndSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        // The test data has two suras; tapping index 1 must give id "2" and music "002.mp3".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("البقرة", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SooraActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("البقرة", intent.getStringExtra("sea"));
        assertEquals("002.mp3", intent.getStringExtra("music"));
        assertEquals("2", intent.getStringExtra("id"));

        assertEquals(SettingActivity.class.getName(),
                startedBy(main, R.id.setting).getComponent().getClassName());
    }

    // Job 2
    @Test
    public void readingScreenShowsNameAndVersesOfTheSura() {
        SooraActivity soora = openSoora(1);
        assertEquals("البقرة", ((TextView) soora.findViewById(R.id.sura_name)).getText().toString());
        assertEquals(5, ((ListView) soora.findViewById(R.id.list)).getAdapter().getCount());

        TextView name = row(soora, 0).findViewById(R.id.row_story_name);
        TextView tedad = row(soora, 0).findViewById(R.id.row_story_tedad);
        assertEquals("الم", name.getText().toString());
        assertEquals("الف، لام، میم", tedad.getText().toString());
        assertSame(SooraActivity.font, name.getTypeface());
        // 28f for the verse against 18f for the meaning: no size is stored, so 18 + 10.
        assertEquals(28f, name.getTextSize(), 0f);
        assertSame(AppContext.iransans, tedad.getTypeface());
        assertEquals(18f, tedad.getTextSize(), 0f);
    }

    // Job 3
    @Test
    public void playPauseAndStopDriveThePlayer() {
        ActivityController<SooraActivity> controller = sooraController(0);
        SooraActivity soora = controller.get();
        SeekBar bar = soora.findViewById(R.id.seekBar1);
        // The maximum is the 5000 ms length from setUp.
        assertEquals(5000, bar.getMax());
        assertEquals(R.drawable.play, image(soora));

        soora.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.pause, image(soora));
        // One second of looper time while playing should move the bar to at least 900, leaving
        // slack below 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int followed = bar.getProgress();
        assertTrue(followed >= 900);

        // While paused, a further second must leave the progress where it stopped.
        soora.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.play, image(soora));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(followed, bar.getProgress());

        // Stop resets the bar to 0, and a play right after it still reads 0, so playback starts
        // again from the beginning.
        soora.findViewById(R.id.stop).performClick();
        assertEquals(0, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        soora.findViewById(R.id.play).performClick();
        assertEquals(0, bar.getProgress());

        // A paused player is released when the screen goes.
        soora.findViewById(R.id.play).performClick();
        // END means the paused player was released during destroy.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void onlyADragSeeksThePlayer() {
        SooraActivity soora = openSoora(0);
        SeekBar bar = soora.findViewById(R.id.seekBar1);
        // setProgress(2000) is not from the user and must not seek. The listener call at 3000 with
        // fromUser true does seek, and setProgress(1000) is ignored again, so play shows 3000.
        bar.setProgress(2000);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
        shadowOf(Looper.getMainLooper()).idle();
        bar.setProgress(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // play() sets the bar to where the player is.
        soora.findViewById(R.id.play).performClick();
        assertEquals(3000, bar.getProgress());
    }

    // Job 4
    @Test
    public void zoomChangesAndStoresTheVerseSize() {
        SooraActivity soora = openSoora(0);
        soora.findViewById(R.id.zoom_in).performClick();
        // Zoom in takes 18 to 19, stored, with the verse at 29f. Two zoom outs then give 17 and
        // 27f.
        assertEquals(19, AppContext.pref.getInt("size", 0));
        assertEquals(29f, verseSize(soora), 0f);
        soora.findViewById(R.id.zoom_out).performClick();
        soora.findViewById(R.id.zoom_out).performClick();
        assertEquals(17, AppContext.pref.getInt("size", 0));
        assertEquals(27f, verseSize(soora), 0f);
    }

    @Test
    public void zoomStaysWithinFiveAndForty() {
        // The stored 40 is the upper bound, so zoom in leaves it. Setting the static size to 5
        // tests the lower bound, which zoom out keeps and writes back.
        AppContext.pref.edit().putInt("size", 40).commit();
        SooraActivity soora = openSoora(0);
        soora.findViewById(R.id.zoom_in).performClick();
        assertEquals(40, SooraActivity.size);

        SooraActivity.size = 5;
        soora.findViewById(R.id.zoom_out).performClick();
        assertEquals(5, SooraActivity.size);
        assertEquals(5, AppContext.pref.getInt("size", 0));
    }

    // Job 5
    @Test
    public void savedFontAndSizeShowOnTheReadingScreen() {
        SettingActivity setting = openSetting();
        TextView preview = setting.findViewById(R.id.setting_testtext1);
        RadioButton nabi = setting.findViewById(R.id.setting_def);
        // With no font stored, setting_def starts checked.
        assertTrue(nabi.isChecked());

        Object before = preview.getTypeface();
        setting.findViewById(R.id.setting_rb_system).performClick();
        assertNotSame(before, preview.getTypeface());
        assertFalse(nabi.isChecked());

        SeekBar bar = setting.findViewById(R.id.setting_sb_size);
        // Progress 20 shows the preview at 30f (size + 10) and the second sample at 20f.
        bar.setProgress(20);
        assertEquals(30f, preview.getTextSize(), 0f);
        assertEquals(20f, ((TextView) setting.findViewById(R.id.setting_testtext2)).getTextSize(), 0f);

        setting.findViewById(R.id.setting_save).performClick();
        // After choosing setting_rb_system and saving, the test expects font "islamic" and size 20
        // stored, a toast, and the screen finishing.
        assertEquals("islamic", AppContext.pref.getString("font", null));
        assertEquals(20, AppContext.pref.getInt("size", 0));
        assertEquals(20, SooraActivity.size);
        assertEquals("تنظیمات با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());

        // A reading screen opened after the save picks up both the size (30f) and the font file.
        SooraActivity soora = openSoora(0);
        assertEquals(30f, verseSize(soora), 0f);
        assertEquals("font/islamic.ttf", shadowOf(SooraActivity.font).getFontDescription().getFamilyName());
    }

    @Test
    public void sizeBarNeverGoesBelowFive() {
        SettingActivity setting = openSetting();
        SeekBar bar = setting.findViewById(R.id.setting_sb_size);
        // A progress of 3 is raised to 5, so the samples show 15f and 5f.
        bar.setProgress(3);
        assertEquals(5, bar.getProgress());
        assertEquals(15f, ((TextView) setting.findViewById(R.id.setting_testtext1)).getTextSize(), 0f);
        assertEquals(5f, ((TextView) setting.findViewById(R.id.setting_testtext2)).getTextSize(), 0f);
    }

    @Test
    public void aFontClickLeavesOnlyThatFontChecked() {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.setting_koodak).performClick();
        assertTrue(((RadioButton) setting.findViewById(R.id.setting_koodak)).isChecked());
        // The three other font buttons must all be unchecked.
        for (int other : new int[]{R.id.setting_rb_system, R.id.setting_rb_homa, R.id.setting_def}) {
            assertFalse(((RadioButton) setting.findViewById(other)).isChecked());
        }
    }

    @Test
    public void storedFontOtherThanNabiIsCheckedWithItsSize() {
        // Writes the same "setting_btn" file that AppContext.pref opens, before the screen reads
        // it. "alqalam" is expected to check setting_rb_homa, and size 25 shows 35f.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_btn", 0).edit()
                .putString("font", "alqalam").putInt("size", 25).commit();
        SettingActivity setting = openSetting();
        assertTrue(((RadioButton) setting.findViewById(R.id.setting_rb_homa)).isChecked());
        assertFalse(((RadioButton) setting.findViewById(R.id.setting_def)).isChecked());
        assertEquals(25, ((SeekBar) setting.findViewById(R.id.setting_sb_size)).getProgress());
        assertEquals(35f, ((TextView) setting.findViewById(R.id.setting_testtext1)).getTextSize(), 0f);
    }

    // Job 6
    @Test
    public void adsAreAskedForOnOpeningAndOnTheAdsButtons() {
        SooraActivity soora = openSoora(0);
        soora.findViewById(R.id.ads).performClick();
        openSetting().findViewById(R.id.ads).performClick();
        // Ad.ShowInterstitial logs under tag "Ad" with text starting "interstitial". Two screen
        // openings and two ads clicks are expected to give three such lines.
        long interstitials = ShadowLog.getLogsForTag("Ad").stream()
                .filter(log -> log.msg.startsWith("interstitial")).count();
        assertEquals(3, interstitials);
    }

    // Job 7
    @Test
    public void backClosesBothScreens() {
        SooraActivity soora = openSoora(0);
        // Back must finish the screen and also release its player.
        soora.findViewById(R.id.back).performClick();
        assertTrue(soora.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.back).performClick();
        assertTrue(setting.isFinishing());
    }

    // Job 8
    @Test
    public void screensRecordThemselvesAndTheReadingState() {
        SooraActivity soora = openSoora(0);
        // The screen's own preferences hold counter 40; the default of 41 shows the value was
        // written, and resume starts at 0.
        assertEquals("soora", AppContext.pref.getString("activity", null));
        assertEquals(40, soora.getPreferences(0).getInt("counter", 41));
        assertEquals(0L, soora.getPreferences(0).getLong("resume", -1));
        openSetting();
        assertEquals("setting", AppContext.pref.getString("activity", null));
    }

    @Test
    public void dataBaseCountsAndReadsVersesOfASura() {
        // A real helper on the application context: the first open builds the table from
        // assets/quran.sql. Sura 1 has 7 verses and sura 3 none. Row 3 counts from 0, so it is the
        // fourth verse; column 1 is its text and column 2 its meaning.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        assertEquals(7, db.Sura_count("tbl_content", "1"));
        assertEquals(0, db.Sura_count("tbl_content", "3"));
        assertEquals("مَالِكِ يَوْمِ الدِّينِ", db.Ayeh_display("tbl_content", 3, "1", 1));
        assertEquals("فرمانروای روز جزا", db.persian_display("tbl_content", 3, "1", 2));
        db.close();
    }
}
