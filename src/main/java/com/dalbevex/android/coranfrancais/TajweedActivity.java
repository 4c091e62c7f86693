/*
 * Shows explanations and Arabic examples for six tajweed rules, and plays one raw audio clip per
 * rule through a single shared MediaPlayer. onCreate formats the explanation texts once, while
 * onResume rebinds the two preference checkboxes, reformats the Arabic samples and looks up the
 * play buttons. Each play button calls togglePlay with a rule code. That code either stops the
 * current clip or goes through startPlay, which replaces the player, marks the matching button
 * with a stop icon and prepares asynchronously. Completion, pause and stopPlay all end by
 * restoring the play icons and setting sonidoActual back to 0. The keep-screen-on flag is held
 * only while a clip is starting or playing.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dialog.TajweedCheckListener;
import app.dialog.PreparedListener;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import prefs.PreferenceUtils;

public class TajweedActivity extends Activity implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Replaced on every startPlay. After completion it still refers to the released player, which
	 * togglePlay and stopPlay handle through their exception paths.
	 */
	public MediaPlayer mediaPlayer;
	public TextView textArabIqlab, textArabIkhfaa, textArabGhunna,
			textArabIdgham, textArabQalqala, textArabGris, explGhunna,
			explIkhfaa, explIdgham, explGris, explIqla, explQalqala;
	public CheckBox checkBoxTajweed, checkBoxBarra;
	public ImageButton botonPlayGhunna, botonPlayIqlab, botonPlayIkhfaa,
			botonPlayIdgham, botonPlayQalqala, botonPlayGris;

	/** 0-Stopped, 1-Ghunna, 2-Ikhfaa, 3-Idghaam, 4-Gris, 5-Iqlab, 6-Qalqala */
	public final int[] sonidoActual = new int[1];

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tajweed);
		mediaPlayer = new MediaPlayer();

		explGhunna = (TextView) findViewById(R.id.explGhunna);
		explIkhfaa = (TextView) findViewById(R.id.explIkhfaa);
		explIdgham = (TextView) findViewById(R.id.explIdgham);
		explGris = (TextView) findViewById(R.id.explGris);
		explIqla = (TextView) findViewById(R.id.explIqla);
		explQalqala = (TextView) findViewById(R.id.explQalqala);

		// Each explanation is copied out of the view's own text, passed through
		// AppUtils.formatText and written back.
		String ghunnaExpl = new StringBuilder(explGhunna.getText().length())
				.append(explGhunna.getText()).toString();
		explGhunna.setText(AppUtils.formatText(ghunnaExpl));
		String ikhfaaExpl = new StringBuilder(explIkhfaa.getText().length())
				.append(explIkhfaa.getText()).toString();
		explIkhfaa.setText(AppUtils.formatText(ikhfaaExpl));
		String idghamExpl = new StringBuilder(explIdgham.getText().length())
				.append(explIdgham.getText()).toString();
		explIdgham.setText(AppUtils.formatText(idghamExpl));
		String grisExpl = new StringBuilder(explGris.getText().length())
				.append(explGris.getText()).toString();
		explGris.setText(AppUtils.formatText(grisExpl));
		String iqlabExpl = new StringBuilder(explIqla.getText().length())
				.append(explIqla.getText()).toString();
		explIqla.setText(AppUtils.formatText(iqlabExpl));
		String qalqalaExpl = new StringBuilder(explQalqala.getText().length())
				.append(explQalqala.getText()).toString();
		explQalqala.setText(AppUtils.formatText(qalqalaExpl));

		AppUtils.applyThemeColor(getApplicationContext(),
				findViewById(android.R.id.content));
	}

	@Override
	public final void onPause() {
		// The flag is cleared before stopping so a paused screen may turn off; stopPlay also
		// resets the buttons, which were bound in the preceding onResume.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopPlay();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		checkBoxBarra = (CheckBox) findViewById(R.id.checkBoxBarra);
		SharedPreferences preferences = PreferenceUtils
				.getPreferences(getApplicationContext());
		// The bar checkbox is enabled only while the tajweed preference is true, and both
		// preferences default to true when unset.
		checkBoxBarra.setEnabled(preferences.getBoolean(AppConstants.KEY_TAJWEED_ENABLED, true));
		preferences = PreferenceUtils.getPreferences(this);
		checkBoxBarra.setChecked(preferences.getBoolean(AppConstants.KEY_BAR_ENABLED, true));
		// Both boxes share one listener class, told apart only by the integer argument (0 for the
		// bar box, 1 for the tajweed box).
		checkBoxBarra.setOnClickListener(new TajweedCheckListener(this, 0));

		checkBoxTajweed = (CheckBox) findViewById(R.id.checkBoxTajweed);
		preferences = PreferenceUtils.getPreferences(this);
		checkBoxTajweed.setChecked(preferences.getBoolean(AppConstants.KEY_TAJWEED_ENABLED,
				true));
		checkBoxTajweed.setOnClickListener(new TajweedCheckListener(this, 1));

		textArabGhunna = (TextView) findViewById(R.id.textArabGhunna);
		String ghunnaArab = new StringBuilder(textArabGhunna.getText().length())
				.append(textArabGhunna.getText()).toString();
		// The Arabic sample is read from the view, passed through prepareArabicText and then
		// formatText, and shown with the Arabic font applied.
		textArabGhunna.setText(AppUtils.formatText(AppUtils.prepareArabicText(ghunnaArab, true)));
		AppUtils.applyArabicFont(this, textArabGhunna);

		textArabIkhfaa = (TextView) findViewById(R.id.textArabIkhfaa);
		String ikhfaaArab = new StringBuilder(textArabIkhfaa.getText().length())
				.append(textArabIkhfaa.getText()).toString();
		textArabIkhfaa.setText(AppUtils.formatText(AppUtils.prepareArabicText(ikhfaaArab, true)));
		AppUtils.applyArabicFont(this, textArabIkhfaa);

		textArabIdgham = (TextView) findViewById(R.id.textArabIdgham);
		String idghamArab = new StringBuilder(textArabIdgham.getText().length())
				.append(textArabIdgham.getText()).toString();
		textArabIdgham.setText(AppUtils.formatText(AppUtils.prepareArabicText(idghamArab, true)));
		AppUtils.applyArabicFont(this, textArabIdgham);

		textArabGris = (TextView) findViewById(R.id.textArabGris);
		String grisArab = new StringBuilder(textArabGris.getText().length())
				.append(textArabGris.getText()).toString();
		textArabGris.setText(AppUtils.formatText(AppUtils.prepareArabicText(grisArab, true)));
		AppUtils.applyArabicFont(this, textArabGris);

		textArabIqlab = (TextView) findViewById(R.id.textArabIqlab);
		String iqlabArab = new StringBuilder(textArabIqlab.getText().length())
				.append(textArabIqlab.getText()).toString();
		textArabIqlab.setText(AppUtils.formatText(AppUtils.prepareArabicText(iqlabArab, true)));
		AppUtils.applyArabicFont(this, textArabIqlab);

		textArabQalqala = (TextView) findViewById(R.id.textArabQalqala);
		String qalqalaArab = new StringBuilder(textArabQalqala.getText().length())
				.append(textArabQalqala.getText()).toString();
		textArabQalqala.setText(AppUtils.formatText(AppUtils.prepareArabicText(qalqalaArab, true)));
		AppUtils.applyArabicFont(this, textArabQalqala);

		// The buttons are first found here, so resetPlayButtons must not run before the first
		// onResume.
		botonPlayGhunna = (ImageButton) findViewById(R.id.botonPlayGhunna);
		botonPlayIkhfaa = (ImageButton) findViewById(R.id.botonPlayIkhfaa);
		botonPlayIdgham = (ImageButton) findViewById(R.id.botonPlayIdgham);
		botonPlayGris = (ImageButton) findViewById(R.id.botonPlayGris);
		botonPlayIqlab = (ImageButton) findViewById(R.id.botonPlayIqlab);
		botonPlayQalqala = (ImageButton) findViewById(R.id.botonPlayQalqala);
		resetPlayButtons();
		sonidoActual[0] = 0;

	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Releases the finished player, but the mediaPlayer field keeps pointing at it.
		mp.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		resetPlayButtons();
		sonidoActual[0] = 0;
	}

	/**
	 * Puts the play icon back on all six buttons, so at most one button shows a stop icon after
	 * startPlay.
	 */
	public final void resetPlayButtons() {
		botonPlayGhunna.setImageResource(R.drawable.fondoplay);
		botonPlayIkhfaa.setImageResource(R.drawable.fondoplay);
		botonPlayIdgham.setImageResource(R.drawable.fondoplay);
		botonPlayGris.setImageResource(R.drawable.fondoplay);
		botonPlayIqlab.setImageResource(R.drawable.fondoplay);
		botonPlayQalqala.setImageResource(R.drawable.fondoplay);
	}

	/**
	 * Any running clip is stopped first, so only one clip plays at a time.
	 */
	public final void startPlay(int sonido) {
		stopPlay();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mediaPlayer = new MediaPlayer();
		try {
			// Set before anything can fail; the catch puts it back to 0 if loading the clip
			// throws.
			sonidoActual[0] = sonido;
			// Opens the ghunna descriptor up front; every case below reopens its own, so this
			// first one is closed before it is replaced.
			AssetFileDescriptor afd = this.getResources().openRawResourceFd(
					R.raw.ghunna);
			afd.close();
			// Example: code 3 opens the idgham clip and gives the Idgham button the stop icon. Any
			// code outside 1 to 6 falls to the ghunna clip.
			switch (sonido) {
			case 1:
				afd = this.getResources().openRawResourceFd(R.raw.ghunna);
				botonPlayGhunna.setImageResource(R.drawable.fondostop);
				break;
			case 2:
				afd = this.getResources().openRawResourceFd(R.raw.ikhfaa);
				botonPlayIkhfaa.setImageResource(R.drawable.fondostop);
				break;
			case 3:
				afd = this.getResources().openRawResourceFd(R.raw.idgham);
				botonPlayIdgham.setImageResource(R.drawable.fondostop);
				break;
			case 4:
				afd = this.getResources().openRawResourceFd(R.raw.gris);
				botonPlayGris.setImageResource(R.drawable.fondostop);
				break;
			case 5:
				afd = this.getResources().openRawResourceFd(R.raw.iqlab);
				botonPlayIqlab.setImageResource(R.drawable.fondostop);
				break;
			case 6:
				afd = this.getResources().openRawResourceFd(R.raw.qalqala);
				botonPlayQalqala.setImageResource(R.drawable.fondostop);
				break;
			default:
				afd = this.getResources().openRawResourceFd(R.raw.ghunna);
				botonPlayGhunna.setImageResource(R.drawable.fondostop);
				break;
			}
			// The raw resource is read through its descriptor plus offset and length. The player
			// keeps its own reference after this call, so closing afd straight away is allowed.
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(new PreparedListener(0));
			// prepareAsync returns at once, and the clip becomes playable only after preparation
			// finishes.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			resetPlayButtons();
			sonidoActual[0] = 0;
		}
	}

	/**
	 * stop and release are guarded separately, so a stop that throws on a released or unprepared
	 * player still lets release run.
	 */
	public final void stopPlay() {
		try {
			if (mediaPlayer != null)
				mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {

			if (mediaPlayer != null)
				mediaPlayer.release();
		} catch (Exception e) {
		}
		resetPlayButtons();
		sonidoActual[0] = 0;
	}

	/**
	 * A second tap on the button of the clip that is playing stops it, while a tap on any other
	 * button starts that clip. If the player was already released, isPlaying throws and the catch
	 * starts the requested clip.
	 */
	public final void togglePlay(int sonido) {
		try {
			if (mediaPlayer.isPlaying() && sonidoActual[0] == sonido)
				stopPlay();
			else
				startPlay(sonido);
		} catch (Exception e) {
			startPlay(sonido);
		}
	}

	/**
	 * Each handler passes the rule code listed on sonidoActual, here 4 for Gris.
	 */
	public void funcionPlayGris(View view) {
		togglePlay(4);
	}

	public void funcionPlayGhunna(View view) {
		togglePlay(1);
	}

	public void funcionPlayIkhfaa(View view) {
		togglePlay(2);
	}

	public void funcionPlayIdgham(View view) {
		togglePlay(3);
	}

	public void funcionPlayIqlab(View view) {
		togglePlay(5);
	}

	public void funcionPlayQalqala(View view) {
		togglePlay(6);
	}

	public void funcionListo(View view) {
		// Closes the screen and reports RESULT_CANCELED to the caller with an empty intent.
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

}
