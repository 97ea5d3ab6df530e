/*
 * Plays one sura's recitation from an app asset while listing its verse rows, each with its Tedad
 * text, in the font and size the user chose. onCreate reads the title, audio file name and id from
 * the launching intent, prepares the static MediaPlayer, fills Name and Tedad from DataBase
 * through refresh and attaches Adaptor. A Runnable posted every 100 ms copies the player position
 * onto the seek bar, and user drags on the bar seek the player. font and size are static so
 * SettingActivity can set them, and onResume rereads them through load and redraws the list.
 */
package com.zalvovo.jozeyekghoran;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pandora.Pandora;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SooraActivity extends MyActivity {
	/**
	 * SettingActivity assigns both on save, and Adaptor reads them for every row; the zoom buttons
	 * stop size at 5 and 40.
	 */
	public static Typeface font;
	public static int size;

	/**
	 * Track length in milliseconds, used as the seek bar maximum so that progress values and
	 * seekTo use the same unit.
	 */
	private static double finalTime = 0;
	private static boolean paused = false;
	ListView listView;
	Adaptor adaptor;
	TextView sura_name;

	private SharedPreferences sp;
	private String id;
	SeekBar seekbar;
	private Handler myHandler = new Handler();
	private ImageView playButton;
	private double startTime = 0;
	/**
	 * This is static, so all instances share one player. onDestroy and onBackPressed release it
	 * and null it, whether or not it is playing.
	 */
	private static MediaPlayer mediaPlayer;
	private String[] Name;
	private String[] Tedad;
	private String music;
	private String sea;
	/**
	 * Set by stop so that the update loop, finding the player idle at position zero, resets the
	 * icon and clears this flag.
	 */
	private boolean justStopped = false;
	/**
	 * Limits the update loop's icon reset at position zero to a single time; play clears it and
	 * stop sets it.
	 */
	static boolean one = false;
	private DataBase db;
	/**
	 * Whole seconds of playback, refreshed by the update loop only while playing.
	 */
	int current = 0;

	int downCounter;
	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPref_alarm_URL;
	SharedPreferences.Editor editor_alarm_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.soora, null, false);
		mDrawer_layout.addView(contentView, 0);

		if (Pandora.get().is_Splash_Code_Ready()) {
			Ad.ShowEndSplash();
		} else {
			Ad.ShowInterstitial(SooraActivity.this);
		}

		setStatusBarTranslucent(true);

		Ad.ShowBanner(this, findViewById(R.id.Banner));

		db = new DataBase(this);

		Bundle ex = getIntent().getExtras();
		// The launching intent must carry extras: sea is the title shown, music the file name
		// under the mp3 asset folder, and id the key for the verse rows.
		sea = ex.getString("sea");
		music = ex.getString("music");
		id = ex.getString("id");
		listView = findViewById(R.id.list);

		// for mediaPlayer

		try {
			AssetFileDescriptor fd = getAssets().openFd("mp3/" + music);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			// setDataSource lets the caller close the descriptor once it returns, so it is closed
			// before prepare.
			fd.close();
			// prepare is synchronous, so getDuration below already returns the track length.
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}

		playButton = findViewById(R.id.play);
		seekbar = findViewById(R.id.seekBar1);
		playButton.setImageResource(R.drawable.play);
		sura_name = findViewById(R.id.sura_name);
		sura_name.setText(sea);
		sura_name.setTypeface(AppContext.iransans);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		seekbar.setClickable(true);
		finalTime = mediaPlayer.getDuration();
		startTime = mediaPlayer.getCurrentPosition();
		one = false;

		// getPreferences gives a file private to this activity, separate from AppContext.pref.
		sharedPref = this.getPreferences(Context.MODE_PRIVATE);
		sharedPref_alarm_URL= getSharedPreferences("alarm_URL",Context.MODE_PRIVATE);

		editor= sharedPref.edit();
		editor_alarm_URL=sharedPref_alarm_URL.edit();


		long resume = sharedPref.getLong("resume", -1);

		// A missing resume position is stored as zero on the first open.
		if (resume == -1) {
			editor.putLong("resume", 0L);
			editor.commit();
		}

		downCounter = sharedPref.getInt("counter", 41);

		// A missing counter reads as 41, which marks the first run: the current day, month and
		// year are each stored minus one and the counter is set to 40, so the second read below
		// returns 40. Time.month counts from zero.
		if (downCounter == 41) {
			Time today = new Time(Time.getCurrentTimezone());
			today.setToNow();

			editor.putInt("last_day", today.monthDay - 1);
			editor.putInt("last_month", today.month - 1);
			editor.putInt("last_year", today.year - 1);
			editor.putInt("counter", 40);
			editor.commit();
		}

		downCounter = sharedPref.getInt("counter", 41);

		startTime = 0;
		mediaPlayer.seekTo((int) startTime);
		// With the duration in ms as the maximum, every progress value is a position that seekTo
		// accepts directly.
		seekbar.setMax((int) finalTime);
		seekbar.setProgress((int) startTime);

		if (!paused) {
			seekbar.setMax((int) finalTime);
		}

		// Listener for button to start play or pause
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// One button toggles: it starts playback when the player is idle and pauses it
				// otherwise.
				if (!mediaPlayer.isPlaying()) {
					play(findViewById(R.id.play));
				} else {
					pause(findViewById(R.id.play));
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				startTime = mediaPlayer.getCurrentPosition();
				if (!mediaPlayer.isPlaying()) {
					seekbar.setMax((int) finalTime);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
										  boolean fromUser) {

				// Only user drags seek; progress set by the update loop arrives with fromUser
				// false and is ignored, so playback is not pulled back.
				if (mediaPlayer != null && fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}
		});

		// refreshing
		refresh();
		// Adaptor
		adaptor = new Adaptor(getApplicationContext(), Name);
		// refresh has already filled Name, and Adaptor takes its row count from that array.
		listView.setAdapter(adaptor);
	}

	public void play(View view) {

		finalTime = mediaPlayer.getDuration();
		startTime = mediaPlayer.getCurrentPosition();

		mediaPlayer.start();

		seekbar.setMax((int) finalTime);
		seekbar.setProgress((int) startTime);

		// Starts the seek bar loop, which reposts itself until the player is released or onPause
		// removes it.
		myHandler.postDelayed(UpdateSongTime, 100);

		playButton.setImageResource(R.drawable.pause);
		// Clearing one lets the update loop reset the icon again the next time it finds the player
		// idle at position zero.
		one = false;
	}

	public void pause(View view) {
		mediaPlayer.pause();
		playButton.setImageResource(R.drawable.play);
	}

	public void stop(View view) {
		// Rewinds instead of calling MediaPlayer.stop, which keeps the player prepared so that
		// play can start it again without another prepare.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();

		}
		mediaPlayer.seekTo(0);
		playButton.setImageResource(R.drawable.play);
		seekbar.setProgress(0);
		startTime = 0;
		justStopped = true;
		one = true;
	}

	@Override
	protected void onPause() {
		if (mediaPlayer != null) {
			// toSeconds truncates, so any position under 1000 ms counts as zero; in that case play
			// then pause starts the player, pauses it and leaves the play icon showing.
			int current = (int) TimeUnit.MILLISECONDS
					.toSeconds(mediaPlayer.getCurrentPosition());

			if (current == 0) {
				play(findViewById(R.id.play));
				pause(findViewById(R.id.play));
			}
		}

		// removeCallbacks drops every pending run of the update loop, including one just posted by
		// play above.
		myHandler.removeCallbacks(UpdateSongTime);
		paused = true;
		// The last position seen, in ms, is saved under resume in this activity's own preferences.
		editor.putLong("resume", (long) startTime);
		editor.commit();

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	// Updates the seek bar every 100 ms while the player exists
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			// Once onDestroy or onBackPressed sets the player to null, the runnable stops
			// reposting itself and the loop ends.
			if (mediaPlayer != null) {
				startTime = mediaPlayer.getCurrentPosition();

				seekbar.setProgress((int) startTime);
				myHandler.postDelayed(this, 100);

				// When the player is idle at position zero, the icon goes back to play: after a
				// stop, justStopped is cleared; otherwise one allows this reset only once.
				if (startTime == 0) {
					if (!mediaPlayer.isPlaying()){

				if (justStopped) {
					justStopped = false;
					playButton.setImageResource(R.drawable.play);
				} else {
					if (!one) {
						playButton.setImageResource(R.drawable.play);
						one = true;
					}
				}
			}}

				// A position of 65400 ms gives current 65.
				if (mediaPlayer.isPlaying()) {
					current = (int) TimeUnit.MILLISECONDS
							.toSeconds((long) startTime);
				}
			}
		}
	};

	private void load() {
		// This reads "setting_btn", the file behind AppContext.pref, with defaults "Nabi" and 18.
		sp = getApplicationContext().getSharedPreferences("setting_btn",
				MODE_PRIVATE);
		String fontName = sp.getString("font", "Nabi");
		// The stored name is used as the asset stem, so "Nabi" loads font/Nabi.ttf.
		font = Typeface.createFromAsset(getAssets(), "font/" + fontName + ".ttf");
		size = sp.getInt("size", 18);
	}

	public class Adaptor extends ArrayAdapter<String> {
		private final Context context;
		private final String[] names;

		public Adaptor(Context context, String[] names) {
			// No list is passed to ArrayAdapter, so getCount is overridden to take the count from
			// names, and getView reads each row from the outer Name and Tedad arrays by position.
			super(context, R.layout.row_list);
			this.context = context;
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call and convertView is not reused, so each redraw
			// applies the current font and size.
			View row = inflater.inflate(R.layout.row_soora, parent, false);
			TextView textView_name = row
					.findViewById(R.id.row_story_name); // Name
			TextView textView_tedad = row
					.findViewById(R.id.row_story_tedad); // Tedad

			textView_name.setText(Name[position]);
			textView_tedad.setText(Tedad[position]);

			textView_name.setTypeface(font);
			// The verse line is ten sp larger than the Tedad line; size 18 gives 28 and 18.
			textView_name.setTextSize(size + 10);

			textView_tedad.setTypeface(AppContext.iransans);
			textView_tedad.setTextSize(size);

			return row;
		}
	}

	private void refresh() {

		db.open();
		// Rows 0 to count-1 are read from column 1 for the verse text and column 2 for Tedad.
		int count = db.Sura_count("tbl_content", id);
		Name = new String[count];
		Tedad = new String[count];
		for (int i = 0; i < count; i++) {

			Name[i] = db.Ayeh_display("tbl_content", i, id, 1);
			Tedad[i] = db.persian_display("tbl_content", i, id, 2);

		}
		db.close();
	}

	@Override
	public void onBackPressed() {

		// Releases the shared player before leaving; setting it to null makes onDestroy skip a
		// second release and ends the update loop.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// load rereads font and size, so settings saved in SettingActivity show when the list
		// redraws.
		load();
		adaptor.notifyDataSetChanged();
		AppContext.pref.edit().putString("activity", "soora").apply();

		// If the player is still playing, play posts the update loop again after onPause removed
		// it.
		if (mediaPlayer.isPlaying()) {
			play(findViewById(R.id.play));
			startTime = mediaPlayer.getCurrentPosition();
		}

		super.onResume();
	}

	protected void setStatusBarTranslucent(boolean makeTranslucent) {
		if (makeTranslucent) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public void zoom_in(View view) {
		// Caps size at 40 and stores it under the same size key SettingActivity reads, so the
		// settings bar follows it; at the cap the unchanged value is still written.
		if (size < 40)
			size++;
		AppContext.pref.edit().putInt("size", size).apply();
		adaptor.notifyDataSetChanged();

	}

	public void zoom_out(View view) {
		// Floor of 5, the same minimum the settings size bar enforces.
		if (size > 5)
			size--;
		AppContext.pref.edit().putInt("size", size).apply();
		adaptor.notifyDataSetChanged();
	}


	/**
	 * Shows the end splash when Pandora reports it ready, otherwise an interstitial.
	 */
	public void ads(View v) {
		if (Pandora.get().is_Splash_Code_Ready()) {
			Ad.ShowEndSplash();
		} else {
			Ad.ShowInterstitial(SooraActivity.this);
		}
	}

	/**
	 * Leaves through onBackPressed, which releases the player first.
	 */
	public void back(View v) {
		onBackPressed();
	}
}
