package app.insets;

import android.os.Build;
import android.view.View;

@SuppressWarnings({"WeakerAccess", "RestrictedApi"})
public abstract class ViewStateDescriptionCompat {

    // View has a state description from API 30; below it there is none to set or read.
    public static void setStateDescription(View view, CharSequence stateDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setStateDescription(stateDescription);
        }
    }

    public static CharSequence getStateDescription(View view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? view.getStateDescription() : null;
    }
}
