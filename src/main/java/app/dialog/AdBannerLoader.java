/*
 * Runnable that does one of two UI jobs on the chapter verse screen, picked by the action code
 * fixed at construction: 0 refreshes the verse list adapter, and any other value runs
 * FooterAdRunnable with code 12.
 */
package app.dialog;

import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;

import util.FooterAdRunnable;

public final class AdBannerLoader implements Runnable {
    public final int action;
    public final VersiculosCapituloActivity activity;

    public AdBannerLoader(final VersiculosCapituloActivity versiculosCapituloActivity, final int action) {
        this.action = action;
        this.activity = versiculosCapituloActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Any exception from the refresh is swallowed, so a failed redraw does not escape
                // run().
                try {
                    this.activity.adapter.notifyDataSetChanged();
                }
                catch (final Exception ex) {
                }
                return;
            }
            default: {
                // Adaptive banner sized to the usable window width
                new FooterAdRunnable(this.activity, 12).run();
                return;
            }
        }
    }
}
