/*
 * Downloads a remote configuration and a geolocation lookup off the main thread, then turns them
 * into stored preferences for the owning CoranActivity. onPreExecute keeps the screen on, builds a
 * progress dialog and schedules message 0 on the activity's timesHandler after REQUEST_TIMEOUT_MS.
 * doInBackground fills the public fields with the network country, the parsed geo JSON and the
 * parsed config. onPostExecute reads those fields back, but only while the activity's
 * mLeerConfigtask is still set and not cancelled. Each network or parse failure is swallowed and
 * leaves its field null, or empty for rawConfig.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.R;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import prefs.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public final class ConfigLoadTask extends AsyncTask<Void, Void, Void> {

	public final CoranActivity activity;
	public boolean countryDetected;
	public String countryCode;
	public String rawConfig;
	/**
	 * Null whenever the config download or parse failed; each later read of it in onPostExecute
	 * then throws inside its own try, and that setting stays unchanged.
	 */
	public JsonObject remoteConfig;
	public JsonObject geoInfo;


	public ConfigLoadTask(CoranActivity activity) {
		this.activity = activity;
	}


	/**
	 * Reads the whole response body in 1024-char chunks, decoded with the platform default charset
	 * because the InputStreamReader is given none. IOExceptions go to the caller, and the finally
	 * block closes the reader only if openStream succeeded.
	 */
	public static String downloadText(String url) throws IOException {
		BufferedReader reader = null;
		try {
			URL obj = new URL(url);
			reader = new BufferedReader(new InputStreamReader(obj.openStream()));
			StringBuffer buffer = new StringBuffer();
			int read;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != -1)
				buffer.append(chars, 0, read);

			return buffer.toString();

		} finally {
			if (reader != null)
				reader.close();
		}
	}


	@Override
	public final void onPreExecute() {

		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		try {

			activity.mPendingDialog = new ProgressDialog(activity);
			activity.mPendingDialog.setTitle(activity.getString(R.string.configurando));
			activity.mPendingDialog.setMessage(activity.getString(R.string.pleasewait));
			activity.mPendingDialog.setCanceledOnTouchOutside(false);
			activity.mPendingDialog.setIndeterminate(true);
			activity.mPendingDialog.setCancelable(false);
			activity.mPendingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {

						// Runs whenever the dialog is cancelled, including by the cancel() in
						// onPostExecute: it drops the pending timeout message and sets the
						// activity's timesHandler to null, so later code must null-check it.
						try {

							cancel(true);
							activity.timesHandler.removeMessages(0);
							activity.timesHandler = null;

						} catch (Exception e) {
						}

					}



				});


			if (activity.mPendingDialog != null) {

				// The dialog is shown only together with the timeout; with no timesHandler,
				// neither the delayed message nor the dialog appears.
				if (activity.timesHandler != null) {

					// timeout for the configuration download
					activity.timesHandler.sendEmptyMessageDelayed(0, AppConstants.REQUEST_TIMEOUT_MS);

					if (!activity.isFinishing())
						activity.mPendingDialog.show();
				}
			}

		} catch (Exception ignored) {
		}

		super.onPreExecute();
	}


	@Override
	public final Void doInBackground(Void... params) {

		countryCode = null;
		countryDetected = false;

		try {

			Context applicationContext = activity.getApplicationContext();
			TelephonyManager telephonyService = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Upper-cased before it is compared with the config's country list, so a reported "fr"
			// is compared as "FR".
			String simCountry = telephonyService.getNetworkCountryIso().toUpperCase(AppUtils.getLocale());

			if (simCountry != null && simCountry.length() == 2) {

				countryCode = simCountry;
				countryDetected = true;

			}

		} catch (Exception ignored) {

			countryCode = null;
			countryDetected = false;
		}


		try {

			String rawGeoInfo = downloadText(AppConstants.GEO_INFO_URL);

			// The cast throws if the body is valid JSON but not an object, and the catch treats
			// that like a network failure.
			geoInfo = (JsonObject) new JsonParser().parse(rawGeoInfo);

		} catch (Exception e1) {

			geoInfo = null;
		}

		try {

			String urlSync = AppConstants.CONFIG_URL;

			// Devices below API level 28 fetch from the legacy URL; 28 and above use CONFIG_URL.
			if (Build.VERSION.SDK_INT < 28)
				urlSync = AppConstants.CONFIG_URL_LEGACY;

			rawConfig = downloadText(urlSync);
			remoteConfig = (JsonObject) new JsonParser().parse(rawConfig);

		} catch (Exception e2) {

			rawConfig = "";
			remoteConfig = null;
		}


		return null;
	}


	@Override
	public final void onPostExecute(Void result) {

		// The download is over: the screen need not stay on any longer.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Results are applied only if mLeerConfigtask is still set and not cancelled, so a task that
		// timed out does not overwrite preferences late.
		if (activity.mLeerConfigtask != null && !activity.mLeerConfigtask.isCancelled()) {

			if (activity.mPendingDialog != null)
				activity.mPendingDialog.cancel();

			// Removes the pending timeout so it cannot fire after a completed run.
			if (activity.timesHandler != null)
				activity.timesHandler.removeMessages(0);


			String[] fullPremiumCountries = null;
			String[] countries;

			try {

				// split takes a regular expression, so LIST_SEPARATOR_ALT is read as a pattern. A
				// null remoteConfig or a missing key leaves countries null, which skips both
				// country checks below.
				countries = remoteConfig.get(AppConstants.KEY_COUNTRIES).getAsString().split(AppConstants.LIST_SEPARATOR_ALT);

			} catch (Exception ex) {

				countries = fullPremiumCountries;
			}

			boolean foundFromCarrier = false;

			try {

				if (countries != null && countryDetected && countries.length > 0) {

					String country = countryCode;
					List<String> countriesList = Arrays.asList(countries);

					// Exact, case-sensitive match: a carrier code "FR" with a list ["BE", "FR"]
					// sets foundFromCarrier.
					if (countriesList.contains(country))
						foundFromCarrier = true;
				}

			} catch (Exception igrnored) {
			}


			boolean foundFromIp = false;

			try {

				if (countries != null && geoInfo != null && countries.length > 0) {

					// The IP-based code is compared as received, without upper-casing.
					String server = geoInfo.get("countryCode").getAsString();
					List<String> countriesList = Arrays.asList(countries);

					if (countriesList.contains(server))
						foundFromIp = true;
				}

			} catch (Exception igrnored) {
			}

			try {

				// Either source is enough: carrier "FR" in the list makes fullPremium true even if
				// the geo lookup failed. The flag is rewritten on every completed run, so a run
				// without a country list stores false.
				boolean fullPremium = foundFromCarrier || foundFromIp;
				PreferenceUtils.getPreferences(activity.getApplicationContext()).edit().putBoolean(AppConstants.PREF_FULL_PREMIUM, fullPremium).commit();

			} catch (Exception ignored) {
			}

			try {
				int dbKeyInteger = remoteConfig.get(AppConstants.KEY_DB_KEY).getAsInt();

				Context context = activity.getApplicationContext();

				// Only the two known key values are stored; any other integer leaves the saved key
				// as it was.
				if (dbKeyInteger == AppConstants.DB_KEY_PRIMARY || dbKeyInteger == AppConstants.DB_KEY_ALTERNATE)
					PreferenceUtils.getPreferences(context).edit().putInt(AppConstants.PREF_DB_KEY, dbKeyInteger).commit();


			} catch (Exception ignored) {
			}

			try {

				int interstitialIntervalInteger = remoteConfig.get(AppConstants.KEY_INTERSTITIAL_INTERVAL).getAsInt();
				Context context = activity.getApplicationContext();

				// Values below 60000 are ignored: 30000 keeps the stored interval, while 90000
				// replaces it.
				if (interstitialIntervalInteger >= 60000)
					PreferenceUtils.getPreferences(context).edit().putInt(AppConstants.PREF_INTERSTITIAL_INTERVAL, interstitialIntervalInteger).commit();

			} catch (Exception ignored) {
			}

			super.onPostExecute(result);


		}

	}



}
