/*
 * Saves the state of a settings checkbox as soon as it is clicked, with mode naming the
 * preference. Modes 0 to 5 store whether each of the six prayer times is on, then call the
 * activity's selectSavedCity. Mode 6 stores fast scroll and posts a matching message through
 * MessageRunnable. Any other mode stores the notification LED flag. Every write uses commit, which
 * writes synchronously, so later reads see the new value.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.R;
import prefs.PreferenceUtils;
import ui.MessageRunnable;

public final class SettingsCheckListener implements View.OnClickListener {
    public final int mode;
    /**
     * Its base context supplies the preferences and strings. The view given to onClick must be a
     * CheckBox, as every branch casts it.
     */
    @NonNull public final AjustesActivity activity;

    public SettingsCheckListener(@NonNull AjustesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // A CheckBox has already toggled when its click listener runs, so isChecked
                // returns the state the user just chose.
                boolean fajr = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_PRAYER_FAJR, fajr).commit();
                // selectSavedCity is called only after commit() has written the flag, so it
                // reads the new value.
                activity.selectSavedCity();
                break;
            case 1:
                boolean sunrise = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_PRAYER_SUNRISE, sunrise).commit();
                activity.selectSavedCity();
                break;
            case 2:
                boolean dhuhr = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_PRAYER_DHUHR, dhuhr).commit();
                activity.selectSavedCity();
                break;
            case 3:
                boolean asr = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_PRAYER_ASR, asr).commit();
                activity.selectSavedCity();
                break;
            case 4:
                boolean maghrib = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_PRAYER_MAGHRIB, maghrib).commit();
                activity.selectSavedCity();
                break;
            case 5:
                boolean isha = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_PRAYER_ISHA, isha).commit();
                activity.selectSavedCity();
                break;
            case 6:
                boolean fastScroll = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_FAST_SCROLL, fastScroll).commit();
                if (fastScroll) {
                    String msg = activity.getBaseContext().getString(R.string.fastscrollenabled);
                    // A click handler already runs on the UI thread, so runOnUiThread runs the
                    // runnable at once. Only the message text differs between the two branches.
                    activity.runOnUiThread(new MessageRunnable(4, activity, msg));
                } else {
                    String msg = activity.getBaseContext().getString(R.string.fastscrolldisabled);
                    activity.runOnUiThread(new MessageRunnable(4, activity, msg));
                }
                break;
            default:
                boolean led = ((CheckBox) v).isChecked();
                // The LED flag is only stored; nothing is refreshed afterwards, unlike the prayer
                // and fast scroll modes.
                PreferenceUtils.getPreferences(activity.getBaseContext()).edit().putBoolean(AppConstants.KEY_NOTIFICATION_LED, led).commit();

        }
    }
}
