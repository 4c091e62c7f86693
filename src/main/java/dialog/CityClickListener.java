package dialog;

import android.view.View;
import android.widget.AdapterView;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import data.City;
import prefs.PreferenceUtils;

/**
 * Mode 1: a row of the nearby-cities chooser of the settings screen. Saves that city's country
 * and id, closes the chooser and rebuilds the screen, which then selects the city and shows its
 * times. Rows are in the order of activity.nearbyCities.
 */
public final class CityClickListener implements AdapterView.OnItemClickListener {
    public final AjustesActivity activity;
    public final int mode;

    public CityClickListener(final AjustesActivity activity, final int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Any mode but 1 does nothing.
        switch (mode) {
            case 1:
                // The position indexes nearbyCities directly, so the rows must keep its order.
                City city = (City) activity.nearbyCities.get(position);
                // commit writes at once, so setupViews below already reads the new city.
                PreferenceUtils.getPreferences(activity).edit().putString(AppConstants.KEY_COUNTRY, city.country)
                        .putInt(AppConstants.KEY_ALARM_CITY_ID, city.id).commit();
                // Closed before the screen is rebuilt around it.
                activity.cityDialog.dismiss();
                activity.setupViews();
                break;
        }
    }
}
