/*
 * Applies spinner choices on the settings screen, with mode naming the spinner. Modes 0 and 4 and
 * the default mode store a method number equal to the position, then call selectSavedCity. Mode 1
 * maps the position to a sensitivity float, and mode 2 shows the contrast limitation dialog for
 * any position other than 0. Mode 3 selects the city at that position in the activity's cities
 * list. onNothingSelected does nothing in any mode.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import data.City;
import prefs.PreferenceUtils;

public final class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    /**
     * Supplies the preferences, the cities list, and the selectSavedCity and selectCity calls that
     * the modes rely on.
     */
    @NonNull public final AjustesActivity activity;

    public SettingsSpinnerListener(@NonNull AjustesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                // The spinner position is stored as the method number itself, so item order must
                // match the constants from 0 to HIGHLAT_ANGLE_BASED. Positions outside that range are
                // ignored. selectSavedCity runs after the commit, so it reads the new value.
                if (position >= 0 && position <= AppConstants.HIGHLAT_ANGLE_BASED) {
                    PreferenceUtils.getPreferences(activity).edit().putInt(AppConstants.KEY_HIGHLAT_METHOD, position).commit();
                    activity.selectSavedCity();
                }
                break;
            case 1:

                // Every position assigns this again below, so this starting value is always
                // overwritten.
                float selectedValue = AppConstants.SENSITIVITY_DEFAULT;

                // Position 0 gives the minimum, 1 the default and 2 the maximum. Position 3 and
                // any higher position give SENSITIVITY_OFF.
                switch (position) {
                    case 0:
                        selectedValue = AppConstants.SENSITIVITY_MIN;
                        break;
                    case 1:
                        selectedValue = AppConstants.SENSITIVITY_DEFAULT;
                        break;
                    case 2:
                        selectedValue = AppConstants.SENSITIVITY_MAX;
                        break;
                    case 3:
                        selectedValue = AppConstants.SENSITIVITY_OFF;
                    default: selectedValue = AppConstants.SENSITIVITY_OFF;
                }

                // Example: position 2 stores SENSITIVITY_MAX, and position 5 stores
                // SENSITIVITY_OFF.
                if (selectedValue == AppConstants.SENSITIVITY_MIN ||
                        selectedValue == AppConstants.SENSITIVITY_OFF ||
                        selectedValue == AppConstants.SENSITIVITY_MAX ||
                        selectedValue == AppConstants.SENSITIVITY_DEFAULT) {
                    PreferenceUtils.getPreferences(activity).edit().putFloat(AppConstants.KEY_SENSITIVITY, selectedValue).commit();
                }

                break;

            case 2:
                // Position 0 shows nothing. Positions 1, 2, 3 and higher all show the same dialog,
                // built anew by the static createContrastLimitationDialog. No preference is
                // written in this mode.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        AjustesActivity.createContrastLimitationDialog(activity).show();
                        break;
                    case 2:
                        AjustesActivity.createContrastLimitationDialog(activity).show();
                        break;
                    case 3:
                        AjustesActivity.createContrastLimitationDialog(activity).show();
                        break;
                    default: AjustesActivity.createContrastLimitationDialog(activity).show();
                }
                break;
            case 3:
                // The spinner position indexes activity.cities directly, so both must list the
                // cities in the same order.
                City city = (City) activity.cities.get(position);
                activity.selectCity(city);
                break;
            case 4:
                // The same rule applies here, with valid positions running from 0 to METHOD_TEHRAN.
                if (position >= 0 && position <= AppConstants.METHOD_TEHRAN) {
                    PreferenceUtils.getPreferences(activity).edit().putInt(AppConstants.KEY_CALCULATION_METHOD, position).commit();
                    activity.selectSavedCity();
                }
                break;
            default:
                // Valid positions run from 0 to JURISTIC_HANAFI.
                if (position >= 0 && position <= AppConstants.JURISTIC_HANAFI) {
                    PreferenceUtils.getPreferences(activity).edit().putInt(AppConstants.KEY_JURISTIC_METHOD, position).commit();
                    activity.selectSavedCity();
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // Clearing the selection leaves every preference as it was.
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                break;
        }
    }
}
