/*
 * Stores the tajweed screen's checkbox states as they are clicked, committing each change to
 * preferences at once. After each click on the tajweed checkbox, the bar checkbox is enabled
 * exactly when tajweed is checked.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.TajweedActivity;
import prefs.PreferenceUtils;

/**
 * Mode 0 stores the bar checkbox. Any other mode stores the tajweed checkbox and enables or
 * disables checkBoxBarra to match.
 */
public final class TajweedCheckListener implements View.OnClickListener {
    public final int mode;
    @NonNull public final TajweedActivity activity;

    public TajweedCheckListener(@NonNull TajweedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                boolean barEnabled = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getApplicationContext()).edit().putBoolean(AppConstants.KEY_BAR_ENABLED, barEnabled).commit();
                break;
            default:
                boolean tajweedEnabled = ((CheckBox) v).isChecked();
                PreferenceUtils.getPreferences(activity.getApplicationContext()).edit().putBoolean(AppConstants.KEY_TAJWEED_ENABLED, tajweedEnabled).commit();
                // Only the enabled state changes; the stored bar flag keeps its value when tajweed
                // is turned off.
                activity.checkBoxBarra.setEnabled(tajweedEnabled);
        }
    }
}
