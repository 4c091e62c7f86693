/*
 * Fling detector for the chapter verse screen that turns horizontal swipes into chapter changes. A
 * swipe to the right calls funcionCapAnterior and a swipe to the left funcionCapSiguiente, but
 * only once the sensitivity-warned flag is stored; until then a qualifying swipe sets the flag and
 * shows the hint dialog. The distance, speed and drift limits are fixed at construction.
 */
package app.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;

import prefs.PreferenceUtils;
import app.prayer.AppConstants;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final VersiculosCapituloActivity activity;
    public final float minDistance;
    public final float minVelocity;
    public final float maxOffPath;

    public SwipeGestureListener(final VersiculosCapituloActivity activity, final float minDistance, final float minVelocity, final float maxOffPath) {
        this.activity = activity;
        this.minDistance = minDistance;
        this.minVelocity = minVelocity;
        this.maxOffPath = maxOffPath;
    }

    @Override
    public boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
        try {
            // The first swipe only shows the hint dialog; later swipes change chapter
            if (motionEvent2.getX() - motionEvent.getX() > minDistance && Math.abs(velocityX) > minVelocity && Math.abs(motionEvent.getY() - motionEvent2.getY()) < maxOffPath) {
                if (PreferenceUtils.getPreferences(this.activity).getBoolean(AppConstants.KEY_SENSITIVITY_WARNED, false)) {
                    // False is returned after a chapter change, so the fling is reported as not
                    // consumed; true comes only when the hint is shown.
                    this.activity.funcionCapAnterior(null);
                    return false;
                }
                PreferenceUtils.getPreferences(this.activity).edit().putBoolean(AppConstants.KEY_SENSITIVITY_WARNED, true).commit();
                VersiculosCapituloActivity.buildSwipeHintDialog(this.activity).show();
                return true;
            }
            // The left swipe uses the same limits with the x difference reversed, so a right swipe
            // that qualifies never reaches this test.
            final boolean swipedLeft = motionEvent.getX() - motionEvent2.getX() > minDistance;
            if (swipedLeft && Math.abs(velocityX) > minVelocity && Math.abs(motionEvent.getY() - motionEvent2.getY()) < maxOffPath) {
                if (PreferenceUtils.getPreferences(this.activity).getBoolean(AppConstants.KEY_SENSITIVITY_WARNED, false)) {
                    this.activity.funcionCapSiguiente(null);
                    return false;
                }
                PreferenceUtils.getPreferences(this.activity).edit().putBoolean(AppConstants.KEY_SENSITIVITY_WARNED, true).commit();
                VersiculosCapituloActivity.buildSwipeHintDialog(this.activity).show();
                return true;
            }
            return false;
        }
        catch (final Exception ex) {}
        return false;
    }
}
