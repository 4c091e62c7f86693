package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: the default shared preferences, where the consent SDK also keeps its IABTCF_ keys.
 */
public final class PreferenceUtils {
    /**
     * Default shared preferences of the application.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences(Context context) {
        // The default preferences API is deprecated in the framework, hence the suppression. This
        // is also the file the consent SDK writes to.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
