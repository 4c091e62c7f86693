package app.insets;

import android.view.View;

@SuppressWarnings({"WeakerAccess", "RestrictedApi"})
public abstract class ViewStateDescriptionCompat {

    public static void setStateDescription(View view, CharSequence stateDescription) {
        view.setStateDescription(stateDescription);
    }

    public static CharSequence getStateDescription(View view) {
        return view.getStateDescription();
    }
}
