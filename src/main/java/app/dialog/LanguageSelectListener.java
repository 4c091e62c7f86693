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
        // The language is stored first, because the city list is then built from the selected
        // language.
        final String s = (String) this.items.get(position);
        final AjustesActivity a = this.activity;
        PreferenceUtils.getPreferences(a).edit().putString(AppConstants.KEY_COUNTRY, s).commit();
        a.cities = AppUtils.getCities(a, AppUtils.getCountry(a));
        // The city spinner gets a fresh adapter, and the nearest city is picked again for the new
        // list.
        final ArrayAdapter adapter = new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, a.cities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        a.citySpinner.setAdapter(adapter);
        a.selectSavedCity();
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterView) {
    }
}
