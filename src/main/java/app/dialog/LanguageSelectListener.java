/*
 * Spinner listener that, when a country is picked, saves it to preferences and rebuilds the
 * settings activity's city spinner. The items list must line up with the spinner positions, since
 * the position indexes it directly. The city list is built from the stored country read back
 * through AppUtils.getCountry, then the activity reselects the saved city.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dalbevex.android.coranfrancais.AjustesActivity;

import prefs.PreferenceUtils;
import app.prayer.AppConstants;
import app.prayer.AppUtils;

import java.util.ArrayList;

public final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    public final AjustesActivity activity;
    public final ArrayList items;

    public LanguageSelectListener(final AjustesActivity activity, final ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemSelected(final AdapterView adapterView, final View view, final int position, final long id) {
        // The country is stored first, because the city list is then built from the selected
        // country.
        final String country = (String) this.items.get(position);
        PreferenceUtils.getPreferences(this.activity).edit().putString(AppConstants.KEY_COUNTRY, country).commit();
        this.activity.cities = AppUtils.getCities(this.activity, AppUtils.getCountry(this.activity));
        final ArrayAdapter adapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_item, this.activity.cities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.citySpinner.setAdapter(adapter);
        // Setting a new adapter changes the spinner's selection, so the stored city is restored
        // afterwards.
        this.activity.selectSavedCity();
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterView) {
    }
}
