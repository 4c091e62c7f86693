package ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message as a toast on the activity; run on its UI thread. The mode names the activity
 * (3 Ajiza, 4 Ajustes, 5 AudioManager, 6 Busqueda, 7 Capitulos, 8 Coran, 9 Favoritos, 10 Notas, 11 Temas,
 * 12 VersiculosCapitulo, 13 VersiculosJuz, 14 VersiculosTema); every mode shows the same toast.
 */
public final class MessageRunnable implements Runnable {
    public final int mode;
    public final Activity activity;
    public final String message;

    public MessageRunnable(int mode, Activity activity, String message) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Every mode shows the same toast. Toast needs the UI thread, so background work must post
        // this through runOnUiThread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
